package net.obsavo.customerdisplay;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int purple_200 = 0x7f_02_00_07;

    public static int purple_500 = 0x7f_02_00_08;

    public static int purple_700 = 0x7f_02_00_09;

    public static int teal_200 = 0x7f_02_00_0a;

    public static int teal_700 = 0x7f_02_00_0b;

    public static int black = 0x7f_02_00_02;

    public static int white = 0x7f_02_00_0e;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 0x7f_04_00_07;

    public static int ic_launcher_foreground = 0x7f_04_00_08;
  }

  public static final class id {
    private id() {}

    public static int editTextChannelFeed = 0x7f_05_00_2e;

    public static int editTextDeviceId = 0x7f_05_00_2f;

    public static int editTextLocationId = 0x7f_05_00_30;

    public static int editTextPromoTypeName = 0x7f_05_00_31;

    public static int editTextUrl = 0x7f_05_00_32;

    public static int textView = 0x7f_05_00_56;

    public static int webView = 0x7f_05_00_5d;
  }

  public static final class layout {
    private layout() {}

    public static int dialog_settings = 0x7f_07_00_01;

    public static int second_display = 0x7f_07_00_0a;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f_08_00_00;

    public static int ic_launcher_foreground = 0x7f_08_00_01;

    public static int ic_launcher_round = 0x7f_08_00_02;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f_09_00_01;

    public static int breeze_customer_display_settings = 0x7f_09_00_02;

    public static int cancel = 0x7f_09_00_0a;

    public static int channel_feed = 0x7f_09_00_0b;

    public static int customer_display_service_channel_name = 0x7f_09_00_0e;

    public static int customer_display_service_notification_text = 0x7f_09_00_0f;

    public static int customer_display_service_notification_title = 0x7f_09_00_10;

    public static int device_id = 0x7f_09_00_13;

    public static int enter_settings = 0x7f_09_00_15;

    public static int location_id = 0x7f_09_00_18;

    public static int promo_type_name = 0x7f_09_00_55;

    public static int restart_app = 0x7f_09_00_58;

    public static int save = 0x7f_09_00_59;

    public static int url = 0x7f_09_00_61;

    public static int welcome_message = 0x7f_09_00_62;
  }

  public static final class style {
    private style() {}

    public static int Theme_BreezeCustomerDisplay = 0x7f_0a_00_08;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f_0c_00_00;

    public static int data_extraction_rules = 0x7f_0c_00_01;
  }
}
