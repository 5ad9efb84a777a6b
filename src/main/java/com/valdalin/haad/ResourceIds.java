/*
 * Holds the int resource identifiers that code uses to look up ad-view attributes, themes,
 * strings, layouts, view ids, drawables and animations, grouped by resource type in nested holder
 * classes. No logic runs here: callers read a constant and hand it to the platform's resource or
 * view lookups. The Styleable arrays and their index constants pair with the Attrs constants,
 * since each array holds attribute ids and each index names one slot of it. The values must stay
 * in step with the packaged resources, or lookups return the wrong item.
 */
package com.valdalin.haad;

public final class ResourceIds {

  /**
   * Each int array lists attribute ids for one custom view, and the plain int constants after it
   * are slot indices into that array.
   */
  public static final class Styleable {

    /**
     * The three entries equal Attrs.adSize, Attrs.adSizes and Attrs.adUnitId in that order, which
     * is why the indices below run 0, 1, 2 in the same order.
     */
    public static final int[] AdsAttrs = { 2130771968, 2130771969, 2130771970 };
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    /**
     * This array is ordered by attribute id, not by name: slot 0 holds
     * Attrs.imageAspectRatioAdjust, slot 1 Attrs.imageAspectRatio and slot 2 Attrs.circleCrop. The
     * indices below therefore differ from declaration order, and reordering the array means
     * renumbering them.
     */
    public static final int[] LoadingImageView = { 2130771971, 2130771972, 2130771973 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    /**
     * Same pairing as above: slots 0, 1 and 2 hold Attrs.buttonSize, Attrs.colorScheme and
     * Attrs.scopeUris.
     */
    public static final int[] SignInButton = { 2130771984, 2130771985, 2130771986 };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
  }

  public static final class Theme {

    public static final int Theme_IAPTheme = 2131165186;
  }

  /**
   * The ids do not follow the names' order (haad_test_app_name sits apart from its neighbours), so
   * each must be referenced by name, never computed from another.
   */
  public static final class Strings {

    public static final int accept = 2131099648;
    public static final int common_google_play_services_enable_button = 2131099649;
    public static final int common_google_play_services_enable_text = 2131099650;
    public static final int common_google_play_services_enable_title = 2131099651;
    public static final int common_google_play_services_install_button = 2131099652;
    public static final int common_google_play_services_install_text = 2131099653;
    public static final int common_google_play_services_install_title = 2131099654;
    public static final int common_google_play_services_notification_ticker = 2131099655;
    public static final int common_google_play_services_unknown_issue = 2131099656;
    public static final int common_google_play_services_unsupported_text = 2131099657;
    public static final int common_google_play_services_update_button = 2131099658;
    public static final int common_google_play_services_update_text = 2131099659;
    public static final int common_google_play_services_update_title = 2131099660;
    public static final int common_google_play_services_updating_text = 2131099661;
    public static final int common_google_play_services_wear_update_text = 2131099662;
    public static final int common_open_on_phone = 2131099663;
    public static final int common_signin_button_text = 2131099664;
    public static final int common_signin_button_text_long = 2131099665;
    public static final int create_calendar_message = 2131099666;
    public static final int create_calendar_title = 2131099667;
    public static final int debug_menu_ad_information = 2131099668;
    public static final int debug_menu_creative_preview = 2131099669;
    public static final int debug_menu_title = 2131099670;
    public static final int debug_menu_troubleshooting = 2131099671;
    public static final int decline = 2131099672;
    public static final int haad_test_app_name = 2131099746;
    public static final int store_picture_message = 2131099673;
    public static final int store_picture_title = 2131099674;
  }

  public static final class Integers {

    public static final int exam_option_haad = 2131034113;
  }

  public static final class Layouts {

    public static final int haad_test_activity = 2130903052;
  }

  /**
   * Like every constant here this is an identifier, so the version value must be read through the
   * resources rather than compared with this number.
   */
  public static final class Versions {

    public static final int google_play_services_version = 2131361792;
  }

  /**
   * The first nine are compile-time constants; the six test-screen ids are assigned in the static
   * block below.
   */
  public static final class Ids {

    public static final int adjust_height = 2131492864;
    public static final int adjust_width = 2131492865;
    public static final int auto = 2131492870;
    public static final int dark = 2131492871;
    public static final int icon_only = 2131492867;
    public static final int light = 2131492872;
    public static final int none = 2131492866;
    public static final int standard = 2131492868;
    public static final int wide = 2131492869;
    /**
     * These finals have no initializer, so they are not compile-time constants: other classes read
     * them at run time instead of inlining them, and they cannot be used as switch case labels.
     */
    public static final int haad_test_btn_preload;
    public static final int haad_test_btn_run_activity;
    public static final int haad_test_btn_showcpm;
    public static final int haad_test_btn_showcpm_if_ready;
    public static final int haad_test_frame_cpc;
    public static final int haad_test_frame_cpm;

    static {
      // Java requires each blank static final to be assigned exactly once in this block; dropping
      // an assignment fails compilation.
      haad_test_btn_preload = 2131492928;
      haad_test_btn_run_activity = 2131492931;
      haad_test_btn_showcpm = 2131492929;
      haad_test_btn_showcpm_if_ready = 2131492930;
      haad_test_frame_cpc = 2131492927;
      haad_test_frame_cpm = 2131492932;
    }
  }

  public static final class Drawables {

    public static final int common_full_open_on_phone = 2130837619;
    public static final int common_google_signin_btn_icon_dark = 2130837620;
    public static final int common_google_signin_btn_icon_dark_disabled = 2130837621;
    public static final int common_google_signin_btn_icon_dark_focused = 2130837622;
    public static final int common_google_signin_btn_icon_dark_normal = 2130837623;
    public static final int common_google_signin_btn_icon_dark_pressed = 2130837624;
    public static final int common_google_signin_btn_icon_light = 2130837625;
    public static final int common_google_signin_btn_icon_light_disabled = 2130837626;
    public static final int common_google_signin_btn_icon_light_focused = 2130837627;
    public static final int common_google_signin_btn_icon_light_normal = 2130837628;
    public static final int common_google_signin_btn_icon_light_pressed = 2130837629;
    public static final int common_google_signin_btn_text_dark = 2130837630;
    public static final int common_google_signin_btn_text_dark_disabled = 2130837631;
    public static final int common_google_signin_btn_text_dark_focused = 2130837632;
    public static final int common_google_signin_btn_text_dark_normal = 2130837633;
    public static final int common_google_signin_btn_text_dark_pressed = 2130837634;
    public static final int common_google_signin_btn_text_light = 2130837635;
    public static final int common_google_signin_btn_text_light_disabled = 2130837636;
    public static final int common_google_signin_btn_text_light_focused = 2130837637;
    public static final int common_google_signin_btn_text_light_normal = 2130837638;
    public static final int common_google_signin_btn_text_light_pressed = 2130837639;
  }

  /**
   * These share their names with entries in Drawables but hold different values, so a constant
   * from one class cannot stand in for the same-named one in the other.
   */
  public static final class Bools {

    public static final int common_google_signin_btn_text_dark = 2131296267;
    public static final int common_google_signin_btn_text_dark_default = 2131296259;
    public static final int common_google_signin_btn_text_dark_disabled = 2131296260;
    public static final int common_google_signin_btn_text_dark_focused = 2131296261;
    public static final int common_google_signin_btn_text_dark_pressed = 2131296262;
    public static final int common_google_signin_btn_text_light = 2131296268;
    public static final int common_google_signin_btn_text_light_default = 2131296263;
    public static final int common_google_signin_btn_text_light_disabled = 2131296264;
    public static final int common_google_signin_btn_text_light_focused = 2131296265;
    public static final int common_google_signin_btn_text_light_pressed = 2131296266;
  }

  /**
   * Each value here also appears inside a Styleable array, so changing one means changing it there
   * too.
   */
  public static final class Attrs {

    public static final int adSize = 2130771968;
    public static final int adSizes = 2130771969;
    public static final int adUnitId = 2130771970;
    public static final int buttonSize = 2130771984;
    public static final int circleCrop = 2130771973;
    public static final int colorScheme = 2130771985;
    public static final int imageAspectRatio = 2130771972;
    public static final int imageAspectRatioAdjust = 2130771971;
    public static final int scopeUris = 2130771986;
  }

  public static final class Animations {

    public static final int cauly_slide_up = 2130968578;
  }
}
