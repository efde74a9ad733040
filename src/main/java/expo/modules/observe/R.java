package expo.modules.observe;

public final class R {
  private R() {}
}
