/*
 * Holds the integer identifiers of drawable resources in com.android.base, one public static final
 * int per drawable name. Code can then name a drawable by field rather than by raw number, and
 * pass it to Android calls such as Resources.getDrawable or ContextCompat.getDrawable. The class
 * has no methods and no state beyond these values. Every field but shadow_left and shadow_right is
 * set by a constant literal; those two are assigned in the static initializer when the class is
 * first initialized. The values rise in the same order as the names are listed and all begin with
 * 0x7f07, so no two names here share a number.
 */
package com.android.base;

/**
 * Final with a private constructor, so it can neither be subclassed nor instantiated, and every
 * field is read statically, for example R$drawable.divider.
 */
public final class R$drawable {
  /**
   * A field set from a constant literal is a constant variable under Java rules, so its value is
   * copied into each class that reads it. Changing a number here only reaches code compiled
   * against the old value after that code is rebuilt.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;

  public static final int abc_action_bar_item_background_material = 0x7f070007;

  public static final int abc_btn_borderless_material = 0x7f070008;

  public static final int abc_btn_check_material = 0x7f070009;

  public static final int abc_btn_check_material_anim = 0x7f07000a;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;

  public static final int abc_btn_colored_material = 0x7f07000d;

  public static final int abc_btn_default_mtrl_shape = 0x7f07000e;

  public static final int abc_btn_radio_material = 0x7f07000f;

  public static final int abc_btn_radio_material_anim = 0x7f070010;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;

  public static final int abc_cab_background_internal_bg = 0x7f070015;

  public static final int abc_cab_background_top_material = 0x7f070016;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;

  public static final int abc_control_background_material = 0x7f070018;

  public static final int abc_dialog_material_background = 0x7f070019;

  public static final int abc_edit_text_material = 0x7f07001a;

  public static final int abc_ic_ab_back_material = 0x7f07001b;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;

  public static final int abc_ic_clear_material = 0x7f07001d;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;

  public static final int abc_ic_go_search_api_material = 0x7f07001f;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;

  public static final int abc_ic_menu_overflow_material = 0x7f070022;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;

  public static final int abc_ic_search_api_material = 0x7f070026;

  public static final int abc_ic_voice_search_api_material = 0x7f070027;

  public static final int abc_item_background_holo_dark = 0x7f070028;

  public static final int abc_item_background_holo_light = 0x7f070029;

  public static final int abc_list_divider_material = 0x7f07002a;

  public static final int abc_list_divider_mtrl_alpha = 0x7f07002b;

  public static final int abc_list_focused_holo = 0x7f07002c;

  public static final int abc_list_longpressed_holo = 0x7f07002d;

  public static final int abc_list_pressed_holo_dark = 0x7f07002e;

  public static final int abc_list_pressed_holo_light = 0x7f07002f;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;

  public static final int abc_list_selector_disabled_holo_light = 0x7f070033;

  public static final int abc_list_selector_holo_dark = 0x7f070034;

  public static final int abc_list_selector_holo_light = 0x7f070035;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;

  public static final int abc_popup_background_mtrl_mult = 0x7f070037;

  public static final int abc_ratingbar_indicator_material = 0x7f070038;

  public static final int abc_ratingbar_material = 0x7f070039;

  public static final int abc_ratingbar_small_material = 0x7f07003a;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;

  public static final int abc_seekbar_thumb_material = 0x7f070040;

  public static final int abc_seekbar_tick_mark_material = 0x7f070041;

  public static final int abc_seekbar_track_material = 0x7f070042;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f070043;

  public static final int abc_spinner_textfield_background_material = 0x7f070044;

  public static final int abc_star_black_48dp = 0x7f070045;

  public static final int abc_star_half_black_48dp = 0x7f070046;

  public static final int abc_switch_thumb_material = 0x7f070047;

  public static final int abc_switch_track_mtrl_alpha = 0x7f070048;

  public static final int abc_tab_indicator_material = 0x7f070049;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004a;

  public static final int abc_text_cursor_material = 0x7f07004b;

  public static final int abc_text_select_handle_left_mtrl = 0x7f07004c;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f07004d;

  public static final int abc_text_select_handle_right_mtrl = 0x7f07004e;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004f;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f070050;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070051;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070052;

  public static final int abc_textfield_search_material = 0x7f070053;

  /**
   * The abc_ names run from 0x7f070006 up to this 0x7f070054 in steps of one, which gives 79 names
   * for 79 values. The next name, avd_hide_password, jumps to 0x7f07005d, so code must never
   * compute one identifier by adding an offset to another.
   */
  public static final int abc_vector_test = 0x7f070054;

  /**
   * avd_hide_password and avd_show_password sit one apart, at 0x7f07005d and 0x7f07005e. Swapping
   * the two names swaps which drawable loads, because nothing but the number links a name to its
   * resource.
   */
  public static final int avd_hide_password = 0x7f07005d;

  public static final int avd_show_password = 0x7f07005e;

  /**
   * The base_ names form a run from 0x7f07005f to 0x7f07006a, which is twelve consecutive values
   * for the twelve names listed through base_toast_bg.
   */
  public static final int base_action_bg = 0x7f07005f;

  public static final int base_actionbar_action_bg = 0x7f070060;

  public static final int base_actionbar_bg = 0x7f070061;

  public static final int base_bg_footer = 0x7f070062;

  public static final int base_border_top = 0x7f070063;

  public static final int base_dialog_action_bg = 0x7f070064;

  public static final int base_dialog_bg = 0x7f070065;

  public static final int base_divider = 0x7f070066;

  public static final int base_divider_v = 0x7f070067;

  public static final int base_overlay_r = 0x7f070068;

  public static final int base_sheet_action_bg = 0x7f070069;

  public static final int base_toast_bg = 0x7f07006a;

  /**
   * The btn_ names cover 0x7f07008e to 0x7f070095, eight values. Each name ending in _animation
   * has its own number, separate from the plain name beside it, so each must be requested by its
   * own field.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f07008e;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f07008f;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f070090;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070091;

  public static final int btn_radio_off_mtrl = 0x7f070092;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070093;

  public static final int btn_radio_on_mtrl = 0x7f070094;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070095;

  /**
   * The design_ names take 0x7f0700a4 to 0x7f0700a8, and divider follows directly at 0x7f0700a9.
   */
  public static final int design_fab_background = 0x7f0700a4;

  public static final int design_ic_visibility = 0x7f0700a5;

  public static final int design_ic_visibility_off = 0x7f0700a6;

  public static final int design_password_eye = 0x7f0700a7;

  public static final int design_snackbar_background = 0x7f0700a8;

  /**
   * divider (0x7f0700a9), base_divider (0x7f070066) and list_divider_horizontal (0x7f0701d2) are
   * three different numbers. Replacing one of these names with another in calling code changes
   * which drawable loads.
   */
  public static final int divider = 0x7f0700a9;

  public static final int ic_clock_black_24dp = 0x7f0700f0;

  public static final int ic_keyboard_black_24dp = 0x7f0700f6;

  /**
   * The ic_mtrl_ names take 0x7f0700f9 to 0x7f0700fc in listed order. The earlier ic_ names, at
   * 0x7f0700f0 and 0x7f0700f6, are not adjacent to them or to each other.
   */
  public static final int ic_mtrl_checked_circle = 0x7f0700f9;

  public static final int ic_mtrl_chip_checked_black = 0x7f0700fa;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0700fb;

  public static final int ic_mtrl_chip_close_circle = 0x7f0700fc;

  public static final int list_divider_horizontal = 0x7f0701d2;

  public static final int material_cursor_drawable = 0x7f0701d8;

  public static final int material_ic_calendar_black_24dp = 0x7f0701d9;

  public static final int material_ic_clear_black_24dp = 0x7f0701da;

  public static final int material_ic_edit_black_24dp = 0x7f0701db;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0701dc;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0701dd;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0701de;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0701df;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0701e0;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0701e1;

  /**
   * The mtrl_ names here run from 0x7f0701eb to 0x7f0701f4. They sit above the material_ run,
   * which ends at 0x7f0701e1, matching the alphabetical order of the names.
   */
  public static final int mtrl_dialog_background = 0x7f0701eb;

  public static final int mtrl_dropdown_arrow = 0x7f0701ec;

  public static final int mtrl_ic_arrow_drop_down = 0x7f0701ed;

  public static final int mtrl_ic_arrow_drop_up = 0x7f0701ee;

  public static final int mtrl_ic_cancel = 0x7f0701ef;

  public static final int mtrl_ic_error = 0x7f0701f0;

  public static final int mtrl_navigation_bar_item_background = 0x7f0701f1;

  public static final int mtrl_popupmenu_background = 0x7f0701f2;

  public static final int mtrl_popupmenu_background_dark = 0x7f0701f3;

  public static final int mtrl_tabs_default_indicator = 0x7f0701f4;

  public static final int navigation_empty_icon = 0x7f0701f6;

  /**
   * The notification_ and notify_ names lie between 0x7f0701f8 and 0x7f070205. Within them,
   * notification_bg_normal_pressed (0x7f0701fe) is followed by notification_icon_background at
   * 0x7f070201.
   */
  public static final int notification_action_background = 0x7f0701f8;

  public static final int notification_bg = 0x7f0701f9;

  public static final int notification_bg_low = 0x7f0701fa;

  public static final int notification_bg_low_normal = 0x7f0701fb;

  public static final int notification_bg_low_pressed = 0x7f0701fc;

  public static final int notification_bg_normal = 0x7f0701fd;

  public static final int notification_bg_normal_pressed = 0x7f0701fe;

  public static final int notification_icon_background = 0x7f070201;

  public static final int notification_template_icon_bg = 0x7f070202;

  public static final int notification_template_icon_low_bg = 0x7f070203;

  public static final int notification_tile_bg = 0x7f070204;

  public static final int notify_panel_notification_icon_bg = 0x7f070205;

  public static final int progress_bg = 0x7f07024d;

  public static final int safe_mode_drawable = 0x7f070257;

  /**
   * shadow_left and shadow_right are blank finals. Java requires each to be assigned exactly once
   * before class initialization finishes. As they are not constant variables, readers load them
   * from this class at run time, and they cannot be used as switch case labels or annotation
   * values.
   */
  public static final int shadow_left;

  public static final int shadow_right;

  public static final int test_custom_background = 0x7f070281;

  public static final int theme_stroke_selector = 0x7f070282;

  public static final int tooltip_frame_dark = 0x7f070284;

  public static final int tooltip_frame_light = 0x7f070285;

  static {
    // shadow_left gets 0x7f07026e and shadow_right gets 0x7f07026f, one higher. Both still fit the
    // ascending order, between safe_mode_drawable at 0x7f070257 and test_custom_background at
    // 0x7f070281.
    shadow_left = 0x7f07026e;
    shadow_right = 0x7f07026f;
  }

  /**
   * The private constructor blocks instantiation, since the class only serves as a namespace for
   * the static identifiers above.
   */
  private R$drawable() {}
}
