package options;

public enum ColorSpace {
  SRGB,DISPLAY_P3
}
