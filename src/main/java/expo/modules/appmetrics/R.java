package expo.modules.appmetrics;

public final class R {
  private R() {}
}
