package androidx.navigation.common;

public final class R {
  private R() {
  }

  public static final class attr {
    public static int action=0x7f030000;

    public static int argType=0x7f03003d;

    public static int destination=0x7f030170;

    public static int enterAnim=0x7f0301a6;

    public static int exitAnim=0x7f0301b1;

    public static int launchSingleTop=0x7f030267;

    public static int mimeType=0x7f030306;

    public static int nullable=0x7f03035a;

    public static int popEnterAnim=0x7f030384;

    public static int popExitAnim=0x7f030385;

    public static int popUpTo=0x7f030386;

    public static int popUpToInclusive=0x7f030387;

    public static int popUpToSaveState=0x7f030388;

    public static int restoreState=0x7f0303a3;

    public static int route=0x7f0303a9;

    public static int startDestination=0x7f0303ed;

    public static int uri=0x7f0304bb;

    private attr() {
    }
  }

  public static final class styleable {
    public static int NavAction_android_id=0x0;

    public static int NavAction_destination=0x1;

    public static int NavAction_enterAnim=0x2;

    public static int NavAction_exitAnim=0x3;

    public static int NavAction_launchSingleTop=0x4;

    public static int NavAction_popEnterAnim=0x5;

    public static int NavAction_popExitAnim=0x6;

    public static int NavAction_popUpTo=0x7;

    public static int NavAction_popUpToInclusive=0x8;

    public static int NavAction_popUpToSaveState=0x9;

    public static int NavAction_restoreState=0xa;

    public static int NavArgument_android_defaultValue=0x1;

    public static int NavArgument_android_name=0x0;

    public static int NavArgument_argType=0x2;

    public static int NavArgument_nullable=0x3;

    public static int NavDeepLink_action=0x1;

    public static int NavDeepLink_android_autoVerify=0x0;

    public static int NavDeepLink_mimeType=0x2;

    public static int NavDeepLink_uri=0x3;

    public static int NavGraphNavigator_startDestination=0x0;

    public static int Navigator_android_id=0x1;

    public static int Navigator_android_label=0x0;

    public static int Navigator_route=0x2;

    public static int[] NavAction={
      0x010100d0, 0x7f030170, 0x7f0301a6, 0x7f0301b1,
      0x7f030267, 0x7f030384, 0x7f030385, 0x7f030386,
      0x7f030387, 0x7f030388, 0x7f0303a3
    };

    public static int[] NavArgument={
      0x01010003, 0x010101ed, 0x7f03003d, 0x7f03035a
    };

    public static int[] NavDeepLink={
      0x010104ee, 0x7f030000, 0x7f030306, 0x7f0304bb
    };

    public static int[] NavGraphNavigator={
      0x7f0303ed
    };

    public static int[] Navigator={
      0x01010001, 0x010100d0, 0x7f0303a9
    };

    private styleable() {
    }
  }
}
