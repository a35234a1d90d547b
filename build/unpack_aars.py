#!/usr/bin/env python3
"""Unpacks each AAR that maven-dependency-plugin copied to <target>/aar-files.

Every AAR goes whole into <target>/aars/<file name without .aar>/ (its res/, R.txt and manifest
serve the app's resource link), and the classes of its classes.jar and libs/*.jar go into
<target>/classes, so that this module's jar carries every AAR class.
"""
import io
import os
import sys
import zipfile

target = sys.argv[1]
classes = os.path.join(target, "classes")
os.makedirs(classes, exist_ok=True)
source = os.path.join(target, "aar-files")
for name in sorted(os.listdir(source)):
    if not name.endswith(".aar"):
        continue
    out = os.path.join(target, "aars", name[:-4])
    with zipfile.ZipFile(os.path.join(source, name)) as aar:
        aar.extractall(out)
        for entry in aar.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                    for item in jar.infolist():
                        if item.is_dir() or item.filename.startswith("META-INF/MANIFEST") \
                                or item.filename == "module-info.class":
                            continue
                        jar.extract(item, classes)
