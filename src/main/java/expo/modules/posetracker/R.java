package expo.modules.posetracker;

public final class R {
  private R() {}
}
