package ch.melvelia.document_scanner;

/**
 * Table of Android drawable resource IDs, one int per drawable. Each field is a static final int
 * with a constant value, so Java copies the number into every class that reads it. Code compiled
 * against an older table keeps the old number until it is rebuilt, so change this table and its
 * callers together. A drawable's ID is only meaningful for resources built alongside this table,
 * and no two fields here may share a value.
 */
public final class R$drawable {
    /**
     * In hex, 2131165204 is 0x7F070014. Every value in this table has the same upper half, 0x7F07,
     * and differs only in the low 16 bits. For this field the low 16 bits are 0x0014, which is 20.
     * Follow the same pattern when reading or comparing any value below.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165204;
    public static final int abc_action_bar_item_background_material = 2131165205;
    public static final int abc_btn_borderless_material = 2131165206;
    public static final int abc_btn_check_material = 2131165207;
    public static final int abc_btn_check_material_anim = 2131165208;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165209;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165210;
    public static final int abc_btn_colored_material = 2131165211;
    public static final int abc_btn_default_mtrl_shape = 2131165212;
    public static final int abc_btn_radio_material = 2131165213;
    public static final int abc_btn_radio_material_anim = 2131165214;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165215;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165216;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165217;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165218;
    public static final int abc_cab_background_internal_bg = 2131165219;
    public static final int abc_cab_background_top_material = 2131165220;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165221;
    public static final int abc_control_background_material = 2131165222;
    public static final int abc_dialog_material_background = 2131165223;
    public static final int abc_edit_text_material = 2131165224;
    public static final int abc_ic_ab_back_material = 2131165225;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165226;
    public static final int abc_ic_clear_material = 2131165227;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165228;
    public static final int abc_ic_go_search_api_material = 2131165229;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165230;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165231;
    public static final int abc_ic_menu_overflow_material = 2131165232;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165233;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165234;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165235;
    public static final int abc_ic_search_api_material = 2131165236;
    public static final int abc_ic_voice_search_api_material = 2131165237;
    public static final int abc_item_background_holo_dark = 2131165238;
    public static final int abc_item_background_holo_light = 2131165239;
    public static final int abc_list_divider_material = 2131165240;
    public static final int abc_list_divider_mtrl_alpha = 2131165241;
    public static final int abc_list_focused_holo = 2131165242;
    public static final int abc_list_longpressed_holo = 2131165243;
    public static final int abc_list_pressed_holo_dark = 2131165244;
    public static final int abc_list_pressed_holo_light = 2131165245;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165246;
    public static final int abc_list_selector_background_transition_holo_light = 2131165247;
    public static final int abc_list_selector_disabled_holo_dark = 2131165248;
    public static final int abc_list_selector_disabled_holo_light = 2131165249;
    public static final int abc_list_selector_holo_dark = 2131165250;
    public static final int abc_list_selector_holo_light = 2131165251;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165252;
    public static final int abc_popup_background_mtrl_mult = 2131165253;
    public static final int abc_ratingbar_indicator_material = 2131165254;
    public static final int abc_ratingbar_material = 2131165255;
    public static final int abc_ratingbar_small_material = 2131165256;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165257;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165258;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165259;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165260;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165261;
    public static final int abc_seekbar_thumb_material = 2131165262;
    public static final int abc_seekbar_tick_mark_material = 2131165263;
    public static final int abc_seekbar_track_material = 2131165264;
    public static final int abc_spinner_mtrl_am_alpha = 2131165265;
    public static final int abc_spinner_textfield_background_material = 2131165266;
    public static final int abc_star_black_48dp = 2131165267;
    public static final int abc_star_half_black_48dp = 2131165268;
    public static final int abc_switch_thumb_material = 2131165269;
    public static final int abc_switch_track_mtrl_alpha = 2131165270;
    public static final int abc_tab_indicator_material = 2131165271;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165272;
    public static final int abc_text_cursor_material = 2131165273;
    public static final int abc_text_select_handle_left_mtrl = 2131165274;
    public static final int abc_text_select_handle_middle_mtrl = 2131165275;
    public static final int abc_text_select_handle_right_mtrl = 2131165276;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165277;
    public static final int abc_textfield_default_mtrl_alpha = 2131165278;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165279;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165280;
    public static final int abc_textfield_search_material = 2131165281;
    public static final int abc_vector_test = 2131165282;
    /**
     * The numbering is not contiguous. It jumps from 2131165282 to 2131165285 here, and there are
     * similar gaps further down. Never work out an ID by adding or subtracting from a neighbouring
     * field. Always refer to the field by name.
     */
    public static final int avd_hide_password = 2131165285;
    public static final int avd_show_password = 2131165286;
    public static final int btn_checkbox_checked_mtrl = 2131165289;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165290;
    public static final int btn_checkbox_unchecked_mtrl = 2131165291;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165292;
    public static final int btn_radio_off_mtrl = 2131165293;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165294;
    public static final int btn_radio_on_mtrl = 2131165295;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165296;
    /**
     * IDs rise in the same order as the alphabetical field names. That makes the table easy to
     * scan for a value. It is not a rule that callers can rely on.
     */
    public static final int button_selector = 2131165300;
    public static final int camera_button = 2131165301;
    public static final int dash = 2131165312;
    public static final int dashedlinethick = 2131165313;
    public static final int design_fab_background = 2131165314;
    public static final int design_ic_visibility = 2131165315;
    public static final int design_ic_visibility_off = 2131165316;
    public static final int design_password_eye = 2131165317;
    public static final int design_snackbar_background = 2131165318;
    public static final int document = 2131165319;
    public static final int handler_corner = 2131165321;
    public static final int handler_side_vertical = 2131165322;
    public static final int ic_arrow_back_black_24dp = 2131165323;
    public static final int ic_clock_black_24dp = 2131165325;
    public static final int ic_done_black_24dp = 2131165326;
    public static final int ic_fullscreen_24 = 2131165328;
    public static final int ic_fullscreen_exit_24 = 2131165329;
    public static final int ic_keyboard_black_24dp = 2131165330;
    public static final int ic_mtrl_checked_circle = 2131165331;
    public static final int ic_mtrl_chip_checked_black = 2131165332;
    public static final int ic_mtrl_chip_checked_circle = 2131165333;
    public static final int ic_mtrl_chip_close_circle = 2131165334;
    /**
     * Between 2131165334 and 2131165378 the sequence skips 43 values. Fields in a gap like this
     * are simply not listed in this class, so a number inside it is not a drawable ID from this
     * table.
     */
    public static final int material_cursor_drawable = 2131165378;
    public static final int material_ic_calendar_black_24dp = 2131165379;
    public static final int material_ic_clear_black_24dp = 2131165380;
    public static final int material_ic_edit_black_24dp = 2131165381;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165382;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165383;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165384;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165385;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131165386;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131165387;
    public static final int mtrl_dialog_background = 2131165389;
    public static final int mtrl_dropdown_arrow = 2131165390;
    public static final int mtrl_ic_arrow_drop_down = 2131165391;
    public static final int mtrl_ic_arrow_drop_up = 2131165392;
    public static final int mtrl_ic_cancel = 2131165393;
    public static final int mtrl_ic_error = 2131165394;
    public static final int mtrl_navigation_bar_item_background = 2131165395;
    public static final int mtrl_popupmenu_background = 2131165396;
    public static final int mtrl_popupmenu_background_dark = 2131165397;
    public static final int mtrl_tabs_default_indicator = 2131165398;
    public static final int navigation_empty_icon = 2131165399;
    public static final int notification_action_background = 2131165401;
    public static final int notification_bg = 2131165402;
    public static final int notification_bg_low = 2131165403;
    public static final int notification_bg_low_normal = 2131165404;
    public static final int notification_bg_low_pressed = 2131165405;
    public static final int notification_bg_normal = 2131165406;
    public static final int notification_bg_normal_pressed = 2131165407;
    public static final int notification_icon_background = 2131165408;
    public static final int notification_template_icon_bg = 2131165409;
    public static final int notification_template_icon_low_bg = 2131165410;
    public static final int notification_tile_bg = 2131165411;
    public static final int notify_panel_notification_icon_bg = 2131165412;
    /**
     * The sm_ block starts at 2131165674, a jump of 262 from 2131165412 just above. Its fields are
     * consecutive through 2131165690, one per icon. For example, sm_icon_flash_off is 2131165682
     * and sm_icon_flash_on is 2131165683. Code that swaps between two of these icons should name
     * each field directly rather than relying on them being adjacent.
     */
    public static final int sm_camera_button = 2131165674;
    public static final int sm_icon_add_page = 2131165675;
    public static final int sm_icon_back = 2131165676;
    public static final int sm_icon_cancel = 2131165677;
    public static final int sm_icon_delete = 2131165678;
    public static final int sm_icon_edit_borders = 2131165679;
    public static final int sm_icon_edit_colors = 2131165680;
    public static final int sm_icon_enter_detailed_name = 2131165681;
    public static final int sm_icon_flash_off = 2131165682;
    public static final int sm_icon_flash_on = 2131165683;
    public static final int sm_icon_multipage = 2131165684;
    public static final int sm_icon_photo_library = 2131165685;
    public static final int sm_icon_rotate_left = 2131165686;
    public static final int sm_icon_rotate_right = 2131165687;
    public static final int sm_icon_single_page = 2131165688;
    public static final int sm_icon_snap_auto = 2131165689;
    public static final int sm_icon_snap_man = 2131165690;
    /**
     * The last fields continue past the sm_ block at 2131165695. They skip 2131165697, so
     * tooltip_frame_dark and tooltip_frame_light are not next to toast_bg.
     */
    public static final int test_custom_background = 2131165695;
    public static final int toast_bg = 2131165696;
    public static final int tooltip_frame_dark = 2131165698;
    public static final int tooltip_frame_light = 2131165699;
}
