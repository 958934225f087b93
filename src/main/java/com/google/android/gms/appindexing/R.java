package com.google.android.gms.appindexing;

public final class R {

  public static final class attr {
    public static final int buttonSize = 2130837580;
    public static final int circleCrop = 2130837589;
    public static final int colorScheme = 2130837610;
    public static final int imageAspectRatio = 2130837688;
    public static final int imageAspectRatioAdjust = 2130837689;
    public static final int scopeUris = 2130837821;
  }
  public static final class color {
    public static final int common_action_bar_splitter = 2130968641;
    public static final int common_google_signin_btn_text_dark = 2130968642;
    public static final int common_google_signin_btn_text_dark_default = 2130968643;
    public static final int common_google_signin_btn_text_dark_disabled = 2130968644;
    public static final int common_google_signin_btn_text_dark_focused = 2130968645;
    public static final int common_google_signin_btn_text_dark_pressed = 2130968646;
    public static final int common_google_signin_btn_text_light = 2130968647;
    public static final int common_google_signin_btn_text_light_default = 2130968648;
    public static final int common_google_signin_btn_text_light_disabled = 2130968649;
    public static final int common_google_signin_btn_text_light_focused = 2130968650;
    public static final int common_google_signin_btn_text_light_pressed = 2130968651;
    public static final int common_plus_signin_btn_text_dark = 2130968652;
    public static final int common_plus_signin_btn_text_dark_default = 2130968653;
    public static final int common_plus_signin_btn_text_dark_disabled = 2130968654;
    public static final int common_plus_signin_btn_text_dark_focused = 2130968655;
    public static final int common_plus_signin_btn_text_dark_pressed = 2130968656;
    public static final int common_plus_signin_btn_text_light = 2130968657;
    public static final int common_plus_signin_btn_text_light_default = 2130968658;
    public static final int common_plus_signin_btn_text_light_disabled = 2130968659;
    public static final int common_plus_signin_btn_text_light_focused = 2130968660;
    public static final int common_plus_signin_btn_text_light_pressed = 2130968661;
  }
  public static final class drawable {
    public static final int common_full_open_on_phone = 2131099837;
    public static final int common_google_signin_btn_icon_dark = 2131099838;
    public static final int common_google_signin_btn_icon_dark_disabled = 2131099839;
    public static final int common_google_signin_btn_icon_dark_focused = 2131099840;
    public static final int common_google_signin_btn_icon_dark_normal = 2131099841;
    public static final int common_google_signin_btn_icon_dark_pressed = 2131099842;
    public static final int common_google_signin_btn_icon_light = 2131099843;
    public static final int common_google_signin_btn_icon_light_disabled = 2131099844;
    public static final int common_google_signin_btn_icon_light_focused = 2131099845;
    public static final int common_google_signin_btn_icon_light_normal = 2131099846;
    public static final int common_google_signin_btn_icon_light_pressed = 2131099847;
    public static final int common_google_signin_btn_text_dark = 2131099848;
    public static final int common_google_signin_btn_text_dark_disabled = 2131099849;
    public static final int common_google_signin_btn_text_dark_focused = 2131099850;
    public static final int common_google_signin_btn_text_dark_normal = 2131099851;
    public static final int common_google_signin_btn_text_dark_pressed = 2131099852;
    public static final int common_google_signin_btn_text_light = 2131099853;
    public static final int common_google_signin_btn_text_light_disabled = 2131099854;
    public static final int common_google_signin_btn_text_light_focused = 2131099855;
    public static final int common_google_signin_btn_text_light_normal = 2131099856;
    public static final int common_google_signin_btn_text_light_pressed = 2131099857;
    public static final int common_ic_googleplayservices = 2131099858;
    public static final int common_plus_signin_btn_icon_dark = 2131099859;
    public static final int common_plus_signin_btn_icon_dark_disabled = 2131099860;
    public static final int common_plus_signin_btn_icon_dark_focused = 2131099861;
    public static final int common_plus_signin_btn_icon_dark_normal = 2131099862;
    public static final int common_plus_signin_btn_icon_dark_pressed = 2131099863;
    public static final int common_plus_signin_btn_icon_light = 2131099864;
    public static final int common_plus_signin_btn_icon_light_disabled = 2131099865;
    public static final int common_plus_signin_btn_icon_light_focused = 2131099866;
    public static final int common_plus_signin_btn_icon_light_normal = 2131099867;
    public static final int common_plus_signin_btn_icon_light_pressed = 2131099868;
    public static final int common_plus_signin_btn_text_dark = 2131099869;
    public static final int common_plus_signin_btn_text_dark_disabled = 2131099870;
    public static final int common_plus_signin_btn_text_dark_focused = 2131099871;
    public static final int common_plus_signin_btn_text_dark_normal = 2131099872;
    public static final int common_plus_signin_btn_text_dark_pressed = 2131099873;
    public static final int common_plus_signin_btn_text_light = 2131099874;
    public static final int common_plus_signin_btn_text_light_disabled = 2131099875;
    public static final int common_plus_signin_btn_text_light_focused = 2131099876;
    public static final int common_plus_signin_btn_text_light_normal = 2131099877;
    public static final int common_plus_signin_btn_text_light_pressed = 2131099878;
  }
  public static final class id {
    public static final int adjust_height = 2131165269;
    public static final int adjust_width = 2131165270;
    public static final int auto = 2131165296;
    public static final int dark = 2131165405;
    public static final int icon_only = 2131165541;
    public static final int light = 2131165603;
    public static final int none = 2131165698;
    public static final int normal = 2131165699;
    public static final int satellite = 2131165871;
    public static final int standard = 2131165953;
    public static final int wide = 2131166164;
    public static final int wrap_content = 2131166172;
  }
  public static final class integer {
    public static final int google_play_services_version = 2131230724;
  }
  public static final class string {
    public static final int auth_google_play_services_client_facebook_display_name = 2131558599;
    public static final int auth_google_play_services_client_google_display_name = 2131558600;
    public static final int common_google_play_services_api_unavailable_text = 2131558621;
    public static final int common_google_play_services_enable_button = 2131558622;
    public static final int common_google_play_services_enable_text = 2131558623;
    public static final int common_google_play_services_enable_title = 2131558624;
    public static final int common_google_play_services_install_button = 2131558625;
    public static final int common_google_play_services_install_text_phone = 2131558626;
    public static final int common_google_play_services_install_text_tablet = 2131558627;
    public static final int common_google_play_services_install_title = 2131558628;
    public static final int common_google_play_services_invalid_account_text = 2131558629;
    public static final int common_google_play_services_invalid_account_title = 2131558630;
    public static final int common_google_play_services_network_error_text = 2131558631;
    public static final int common_google_play_services_network_error_title = 2131558632;
    public static final int common_google_play_services_notification_ticker = 2131558633;
    public static final int common_google_play_services_restricted_profile_text = 2131558634;
    public static final int common_google_play_services_restricted_profile_title = 2131558635;
    public static final int common_google_play_services_sign_in_failed_text = 2131558636;
    public static final int common_google_play_services_sign_in_failed_title = 2131558637;
    public static final int common_google_play_services_unknown_issue = 2131558638;
    public static final int common_google_play_services_unsupported_text = 2131558639;
    public static final int common_google_play_services_unsupported_title = 2131558640;
    public static final int common_google_play_services_update_button = 2131558641;
    public static final int common_google_play_services_update_text = 2131558642;
    public static final int common_google_play_services_update_title = 2131558643;
    public static final int common_google_play_services_updating_text = 2131558644;
    public static final int common_google_play_services_updating_title = 2131558645;
    public static final int common_google_play_services_wear_update_text = 2131558646;
    public static final int common_open_on_phone = 2131558647;
    public static final int common_signin_button_text = 2131558648;
    public static final int common_signin_button_text_long = 2131558649;
  }
  public static final class styleable {
    public static final int[] LoadingImageView = { 2130837589, 2130837688, 2130837689 };
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int[] SignInButton = { 2130837580, 2130837610, 2130837821 };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
  }
}
