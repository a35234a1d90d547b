#!/usr/bin/env python3
"""Links the app's resources with Debian's aapt and writes the R classes and Robolectric's config.

Arguments: the project's root and the app module's target folder.
- The framework table to link against: resources.arsc and AndroidManifest.xml of android-all 14
  (Debian's framework-res.apk lacks attributes that the AARs use; android-all 15's table breaks
  aapt), zipped as an apk.
- Each AAR's res/ (unpacked by the libs module) copied with the aapt2-only forms that aapt v1
  rejects rewritten.
- One link, the app's res first: resources.ap_, R.txt and co.valmera.app.R; then, for each AAR with
  an R.txt, an R class in its package holding its own symbols at the linked ids.
- com/android/tools/test_config.properties, by which Robolectric finds the resources.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

root, target = os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2])
aars = os.path.join(root, "libs", "target", "aars")
work = os.path.join(target, "android")
r_src = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
app_res = os.path.join(root, "src", "main", "res")
assets = os.path.join(root, "src", "main", "assets")


def framework_apk():
    apk = os.path.join(work, "framework-14.apk")
    if not os.path.exists(apk):
        with zipfile.ZipFile(os.path.join(target, "tools", "android-all.jar")) as jar, \
                zipfile.ZipFile(apk, "w", zipfile.ZIP_STORED) as out:
            for name in ("resources.arsc", "AndroidManifest.xml"):
                out.writestr(name, jar.read(name))
    return apk


def rewrite_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

    def styleable(m):
        body, seen = m.group(2), set()

        def attr(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            tag = a.group(0)
            if name.startswith("android:"):
                tag = re.sub(r'\s+format="[^"]*"', "", tag)
            return tag
        body = re.sub(r'<attr\b[^>]*/>|<attr\b[^>]*>.*?</attr>', attr, body, flags=re.S)
        return m.group(1) + body + m.group(3)
    return re.sub(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', styleable, text, flags=re.S)


def copy_res(src, dst):
    macros = {}
    for dirpath, _, files in os.walk(src):
        for f in files:
            if f.endswith(".xml") and os.path.basename(dirpath).startswith("values"):
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(dirpath, f), encoding="utf-8").read()):
                    macros[m.group(1)] = m.group(2)
    for dirpath, _, files in os.walk(src):
        rel = os.path.relpath(dirpath, src)
        os.makedirs(os.path.join(dst, rel), exist_ok=True)
        for f in files:
            s, d = os.path.join(dirpath, f), os.path.join(dst, rel, f)
            if not f.endswith(".xml"):
                shutil.copyfile(s, d)
                continue
            text = open(s, encoding="utf-8").read()
            if os.path.basename(dirpath).startswith("values"):
                text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
                text = rewrite_values(text)
            else:
                text = text.replace('"@id/', '"@+id/')
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
            open(d, "w", encoding="utf-8").write(text)


def parse_r(path):
    symbols = {}
    for line in open(path):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, names, linked):
    by_type = {}
    for t, n in names:
        if (t, n) in linked:
            by_type.setdefault(t, []).append(n)
    lines = ["package %s;" % package, "", "public final class R {"]
    for t in sorted(by_type):
        lines.append("  public static final class %s {" % t)
        for n in by_type[t]:
            kind, value = linked[(t, n)]
            if kind == "int[]":
                lines.append("    public static final int[] %s = %s;" % (n, value))
            else:
                lines.append("    public static final int %s = %s;" % (n, value))
        lines.append("  }")
    lines.append("}")
    out = os.path.join(r_src, *package.split("."))
    os.makedirs(out, exist_ok=True)
    open(os.path.join(out, "R.java"), "w").write("\n".join(lines) + "\n")


def main():
    os.makedirs(work, exist_ok=True)
    shutil.rmtree(r_src, ignore_errors=True)
    os.makedirs(r_src)
    libraries = []
    res_dirs = []
    for name in sorted(os.listdir(aars)):
        folder = os.path.join(aars, name)
        if os.path.isdir(os.path.join(folder, "res")):
            dst = os.path.join(work, "aar-res", name)
            shutil.rmtree(dst, ignore_errors=True)
            copy_res(os.path.join(folder, "res"), dst)
            res_dirs += ["-S", dst]
        rtxt = os.path.join(folder, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            package = re.search(r'package="([^"]+)"', open(os.path.join(folder, "AndroidManifest.xml")).read()).group(1)
            libraries.append((package, rtxt))
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest, "-I", framework_apk(), "-J", r_src,
               "-F", os.path.join(work, "resources.ap_"), "--output-text-symbols", work,
               "-S", app_res] + res_dirs
    if os.path.isdir(assets):
        command += ["-A", assets]
    subprocess.run(command, check=True)
    linked = parse_r(os.path.join(work, "R.txt"))
    done = {"co.valmera.app"}
    for package, rtxt in libraries:
        if package in done:
            continue
        done.add(package)
        write_r(package, parse_r(rtxt).keys(), linked)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(work, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_custom_package=co.valmera.app\n")
        if os.path.isdir(assets):
            f.write("android_merged_assets=%s\n" % assets)


main()
