package expo.modules.meshgradient;

public final class R {
  private R() {}
}
