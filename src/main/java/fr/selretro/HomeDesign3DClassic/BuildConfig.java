package fr.selretro.HomeDesign3DClassic;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
