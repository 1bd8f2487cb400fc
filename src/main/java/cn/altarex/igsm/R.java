package cn.altarex.igsm;

/**
 * Resource identifiers of the package, grouped by resource type.
 */
public final class R {
	public static final class anim {
		public static final int fragment_slide_left_enter = 2130968576;
		public static final int fragment_slide_left_exit = 2130968577;
		public static final int fragment_slide_right_enter = 2130968578;
		public static final int fragment_slide_right_exit = 2130968579;
		public static final int grow_from_bottom = 2130968580;
		public static final int grow_from_bottomleft_to_topright = 2130968581;
		public static final int grow_from_bottomright_to_topleft = 2130968582;
		public static final int grow_from_top = 2130968583;
		public static final int grow_from_topleft_to_bottomright = 2130968584;
		public static final int grow_from_topright_to_bottomleft = 2130968585;
		public static final int loading_animation = 2130968586;
		public static final int rail = 2130968587;
		public static final int shrink_from_bottom = 2130968588;
		public static final int shrink_from_bottomleft_to_topright = 2130968589;
		public static final int shrink_from_bottomright_to_topleft = 2130968590;
		public static final int shrink_from_top = 2130968591;
		public static final int shrink_from_topleft_to_bottomright = 2130968592;
		public static final int shrink_from_topright_to_bottomleft = 2130968593;
	}

	public static final class array {
		public static final int altitude_intercept_guide_array = 2131361792;
		public static final int altitude_intercept_ref_arr = 2131361793;
		public static final int angle_display_array = 2131361794;
		public static final int antenna_measure_array = 2131361795;
		public static final int antenna_measure_type_array = 2131361796;
		public static final int app_modules = 2131361797;
		public static final int base_station_communication_mode_array = 2131361798;
		public static final int cmd_array = 2131361799;
		public static final int country_codes = 2131361800;
		public static final int direction_guide_array = 2131361801;
		public static final int hemisphere_arr = 2131361802;
		public static final int horizontal_curve_design_method_arr = 2131361803;
		public static final int net_protocol_array = 2131361804;
		public static final int network_connect_type_array = 2131361805;
		public static final int nmea0183_logs = 2131361806;
		public static final int offset_type_arr = 2131361807;
		public static final int parity_check_array = 2131361808;
		public static final int point_adjust_method_array = 2131361809;
		public static final int point_type_array = 2131361810;
		public static final int preferences_front_light_options = 2131361811;
		public static final int preferences_front_light_values = 2131361812;
		public static final int projection_center_arr = 2131361813;
		public static final int radio_baud_array = 2131361814;
		public static final int radio_channel_array = 2131361815;
		public static final int radio_frequency_array = 2131361816;
		public static final int radio_power_array = 2131361817;
		public static final int recard_frequency_array = 2131361818;
		public static final int record_type_array = 2131361819;
		public static final int rover_station_frequency_array = 2131361820;
		public static final int stake_result_name_type_array = 2131361821;
		public static final int straight_line_stake_method_arr = 2131361822;
		public static final int top_radio_frequency_array = 2131361823;
		public static final int transformation_arr = 2131361824;
		public static final int user_group_arr = 2131361825;
		public static final int weather_array = 2131361826;
	}

	public static final class attr {
		public static final int click_remove_id = 2130771987;
		public static final int collapsed_height = 2130771971;
		public static final int drag_enabled = 2130771981;
		public static final int drag_handle_id = 2130771985;
		public static final int drag_scroll_start = 2130771972;
		public static final int drag_start_mode = 2130771984;
		public static final int drop_animation_duration = 2130771980;
		public static final int fling_handle_id = 2130771986;
		public static final int float_alpha = 2130771977;
		public static final int float_background_color = 2130771974;
		public static final int input_regex = 2130771968;
		public static final int max_drag_scroll_speed = 2130771973;
		public static final int remove_animation_duration = 2130771979;
		public static final int remove_enabled = 2130771983;
		public static final int remove_mode = 2130771975;
		public static final int scale = 2130771969;
		public static final int slide_shuffle_speed = 2130771978;
		public static final int sort_enabled = 2130771982;
		public static final int status_icon = 2130771989;
		public static final int text_type = 2130771970;
		public static final int track_drag_sort = 2130771976;
		public static final int use_default_controller = 2130771988;
	}

	public static final class bool {
		public static final int abs__config_actionMenuItemAllCaps = 2131427328;
		public static final int abs__config_allowActionMenuItemTextWithIcon = 2131427329;
		public static final int abs__config_showMenuShortcutsWhenKeyboardPresent = 2131427330;
	}

	public static final class color {
		public static final int accent_1 = 2131492864;
		public static final int action_bar = 2131492865;
		public static final int actionbar_background_end = 2131492866;
		public static final int actionbar_background_item_pressed_end = 2131492867;
		public static final int actionbar_background_item_pressed_start = 2131492868;
		public static final int actionbar_background_start = 2131492869;
		public static final int actionbar_separator = 2131492870;
		public static final int actionbar_title = 2131492871;
		public static final int background_light = 2131492872;
		public static final int blue = 2131492873;
		public static final int button_background_color = 2131492874;
		public static final int category_icon_background = 2131492875;
		public static final int category_label = 2131492876;
		public static final int category_tab_checked_font_color = 2131492877;
		public static final int category_tab_font_color = 2131492878;
		public static final int contents_text = 2131492879;
		public static final int display_color = 2131492880;
		public static final int encode_view = 2131492881;
		public static final int float_item_header = 2131492882;
		public static final int float_position_text = 2131492883;
		public static final int function_category_title = 2131492884;
		public static final int function_item_state_pressed = 2131492885;
		public static final int function_item_title = 2131492886;
		public static final int horizontal_line = 2131492887;
		public static final int light_gray = 2131492888;
		public static final int md__defaultBackground = 2131492889;
		public static final int md__transparent = 2131492890;
		public static final int normal_color = 2131492891;
		public static final int position_background = 2131492892;
		public static final int possible_result_points = 2131492893;
		public static final int pressed_color = 2131492894;
		public static final int readonly_color = 2131492895;
		public static final int result_minor_text = 2131492896;
		public static final int result_points = 2131492897;
		public static final int result_text = 2131492898;
		public static final int result_view = 2131492899;
		public static final int sat_tab_item_background = 2131492900;
		public static final int sat_tab_item_checked_background = 2131492901;
		public static final int sat_tab_item_checked_font_color = 2131492902;
		public static final int sat_tab_item_font_color = 2131492903;
		public static final int split_color = 2131492904;
		public static final int state_pressed = 2131492905;
		public static final int status_bar_background = 2131492906;
		public static final int status_bar_font_color = 2131492907;
		public static final int status_text = 2131492908;
		public static final int sub_title_color = 2131492909;
		public static final int survey_toolbar_background = 2131492910;
		public static final int tab_list_item_even = 2131492911;
		public static final int tab_list_item_header = 2131492912;
		public static final int tab_list_item_odd = 2131492913;
		public static final int text_color = 2131492914;
		public static final int title_task_name = 2131492915;
		public static final int transparent = 2131492916;
		public static final int viewfinder_laser = 2131492917;
		public static final int viewfinder_mask = 2131492918;
		public static final int white = 2131492919;
		public static final int white_color = 2131492920;
	}

	public static final class dimen {
		public static final int abs__config_prefDialogWidth = 2131230803;
		public static final int actionbar_height = 2131230804;
		public static final int actionbar_item_height = 2131230805;
		public static final int actionbar_item_width = 2131230806;
		public static final int activity_bottom_margin = 2131230720;
		public static final int activity_horizontal_margin = 2131230721;
		public static final int activity_vertical_margin = 2131230722;
		public static final int body_padding_large = 2131230807;
		public static final int body_padding_medium = 2131230808;
		public static final int button_height = 2131230723;
		public static final int button_margin = 2131230724;
		public static final int button_radius = 2131230725;
		public static final int category_label_horizontal_padding = 2131230726;
		public static final int category_tab_font_size = 2131230727;
		public static final int category_tab_padding = 2131230728;
		public static final int content_height = 2131230729;
		public static final int content_horizontal_padding = 2131230730;
		public static final int current_task_title_font_size = 2131230731;
		public static final int dialog_margin = 2131230732;
		public static final int float_position_button_height = 2131230733;
		public static final int float_position_button_margin = 2131230734;
		public static final int float_position_button_width = 2131230735;
		public static final int float_position_padding = 2131230736;
		public static final int float_position_text_font_size = 2131230737;
		public static final int function_category_line_height = 2131230738;
		public static final int function_category_title_font_size = 2131230739;
		public static final int function_category_title_margin = 2131230740;
		public static final int function_font_size = 2131230741;
		public static final int function_item_icon_size = 2131230742;
		public static final int function_item_list_margin = 2131230743;
		public static final int function_item_margin = 2131230744;
		public static final int function_item_padding = 2131230745;
		public static final int function_item_size = 2131230746;
		public static final int function_item_title_font_size = 2131230747;
		public static final int half_padding = 2131230809;
		public static final int horizontal_line_height = 2131230748;
		public static final int label_font_size = 2131230749;
		public static final int label_horizontal_margin = 2131230750;
		public static final int label_margin = 2131230751;
		public static final int label_padding = 2131230752;
		public static final int left_label_padding = 2131230753;
		public static final int left_label_padding_vartical = 2131230754;
		public static final int left_label_width = 2131230755;
		public static final int lineSpacingMultiplier = 2131230756;
		public static final int map_toolbar_button_margin = 2131230757;
		public static final int map_toolbar_button_size = 2131230758;
		public static final int map_toolbar_container_padding = 2131230759;
		public static final int map_toolbar_height = 2131230760;
		public static final int map_toolbar_width = 2131230761;
		public static final int narrow_content_padding = 2131230762;
		public static final int point_category_expend_icon_size = 2131230763;
		public static final int qr_scan_width = 2131230802;
		public static final int radius = 2131230764;
		public static final int sat_list_item_column_width = 2131230765;
		public static final int sat_tab_height = 2131230766;
		public static final int sat_tab_padding = 2131230767;
		public static final int side_margin = 2131230768;
		public static final int side_space = 2131230769;
		public static final int simple_list_item_horizontal_padding = 2131230770;
		public static final int simple_list_item_vertical_padding = 2131230771;
		public static final int skyview_font_size = 2131230772;
		public static final int speaker_image_padding = 2131230810;
		public static final int speaker_image_size = 2131230811;
		public static final int stake_guide_font_size = 2131230773;
		public static final int stake_guide_height = 2131230774;
		public static final int stake_guide_height1 = 2131230775;
		public static final int stake_top_font_size = 2131230776;
		public static final int standard_padding = 2131230812;
		public static final int status_bar_content_padding = 2131230777;
		public static final int status_bar_hegiht_default = 2131230778;
		public static final int status_bar_height = 2131230779;
		public static final int status_bar_icon_height = 2131230780;
		public static final int status_bar_icon_width = 2131230781;
		public static final int status_bar_item_horizontal_margin = 2131230782;
		public static final int survey_button_size = 2131230783;
		public static final int survey_timer_font_size = 2131230784;
		public static final int survey_toolbar_button_margin = 2131230785;
		public static final int survey_toolbar_button_size = 2131230786;
		public static final int survey_toolbar_content_height = 2131230787;
		public static final int survey_toolbar_content_margin = 2131230788;
		public static final int survey_toolbar_height = 2131230789;
		public static final int survey_toolbar_margin = 2131230790;
		public static final int survey_toolbar_padding = 2131230791;
		public static final int survey_toolbar_right_content_width = 2131230792;
		public static final int tab_list_item_column_horizontal_margin = 2131230793;
		public static final int tab_list_item_column_vertical_margin = 2131230794;
		public static final int tab_list_item_height = 2131230795;
		public static final int tab_list_item_padding = 2131230796;
		public static final int task_expanded_icon_size = 2131230797;
		public static final int task_item_vartical_padding = 2131230798;
		public static final int task_title_font_size = 2131230799;
		public static final int text_font_size = 2131230800;
		public static final int text_size_large = 2131230813;
		public static final int text_size_medium = 2131230814;
		public static final int text_size_small = 2131230815;
		public static final int text_size_xlarge = 2131230816;
		public static final int vendor_image_size = 2131230817;
		public static final int vertical_line_width = 2131230801;
	}

	public static final class styleable {
		public static final int[] ActionBar = { 0x010101e1, };

		/**
		 * Attributes that can be used with a ActionBar.
		 * <p>
		 * Includes the following attributes:
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td>{@link #ActionBar_android_title android:title}</td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #ActionBar_android_title
		 */
		public static final int ActionBar_android_title = 0;

		/**
		 * ============拖拽属性===============
		 */
		public static final int[] DragSortListView = { 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
				0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
				0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, };
		public static final int DragSortListView_collapsed_height = 0;
		public static final int DragSortListView_drag_scroll_start = 1;
		public static final int DragSortListView_max_drag_scroll_speed = 2;
		public static final int DragSortListView_float_background_color = 3;
		public static final int DragSortListView_remove_mode = 4;
		public static final int DragSortListView_track_drag_sort = 5;
		public static final int DragSortListView_float_alpha = 6;
		public static final int DragSortListView_slide_shuffle_speed = 7;
		public static final int DragSortListView_remove_animation_duration = 8;
		public static final int DragSortListView_drop_animation_duration = 9;
		public static final int DragSortListView_drag_enabled = 10;
		public static final int DragSortListView_sort_enabled = 11;
		public static final int DragSortListView_remove_enabled = 12;
		public static final int DragSortListView_drag_start_mode = 13;
		public static final int DragSortListView_drag_handle_id = 14;
		public static final int DragSortListView_fling_handle_id = 15;
		public static final int DragSortListView_click_remove_id = 16;
		public static final int DragSortListView_use_default_controller = 17;
		public static final int[] MyEditText = { 0x7f010000, 0x7f010001, 0x7f010002, };
		public static final int MyEditText_input_regex = 0;
		public static final int MyEditText_scale = 1;
		public static final int MyEditText_text_type = 2;
		public static final int[] MyTextView = { 0x0101014f, 0x7f010001, 0x7f010002, };
		public static final int MyTextView_android_text = 0;
		public static final int MyTextView_scale = 1;
		public static final int MyTextView_text_type = 2;
		public static final int[] SherlockMenuGroup = { 0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df,
				0x010101e0, };

		/**
		 * Attributes that can be used with a SherlockMenuGroup.
		 * <p>
		 * Includes the following attributes:
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuGroup_android_checkableBehavior android:checkableBehavior}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuGroup_android_enabled android:enabled}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuGroup_android_id android:id}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuGroup_android_menuCategory android:menuCategory}
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuGroup_android_orderInCategory android:orderInCategory}
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuGroup_android_visible android:visible}</td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #SherlockMenuGroup_android_checkableBehavior
		 * @see #SherlockMenuGroup_android_enabled
		 * @see #SherlockMenuGroup_android_id
		 * @see #SherlockMenuGroup_android_menuCategory
		 * @see #SherlockMenuGroup_android_orderInCategory
		 * @see #SherlockMenuGroup_android_visible
		 */
		public static final int SherlockMenuGroup_android_checkableBehavior = 5;

		public static final int SherlockMenuGroup_android_enabled = 0;
		public static final int SherlockMenuGroup_android_id = 1;
		public static final int SherlockMenuGroup_android_menuCategory = 3;
		public static final int SherlockMenuGroup_android_orderInCategory = 4;
		public static final int SherlockMenuGroup_android_visible = 2;
		public static final int[] SherlockMenuItem = { 0x01010002, 0x0101000e, 0x010100d0, 0x01010106, 0x01010194,
				0x010101de, 0x010101df, 0x010101e1, 0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5, 0x0101026f,
				0x010102d9, 0x010102fb, 0x010102fc, 0x01010389, };

		/**
		 * Attributes that can be used with a SherlockMenuItem.
		 * <p>
		 * Includes the following attributes:
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_actionLayout android:actionLayout}
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_actionProviderClass android:actionProviderClass}
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_actionViewClass android:actionViewClass}
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_alphabeticShortcut android:alphabeticShortcut}
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_checkable android:checkable}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_checked android:checked}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_enabled android:enabled}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_icon android:icon}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_id android:id}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_menuCategory android:menuCategory}
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_numericShortcut android:numericShortcut}
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_onClick android:onClick}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_orderInCategory android:orderInCategory}
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_showAsAction android:showAsAction}
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_title android:title}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_titleCondensed android:titleCondensed}
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #SherlockMenuItem_android_visible android:visible}</td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #SherlockMenuItem_android_actionLayout
		 * @see #SherlockMenuItem_android_actionProviderClass
		 * @see #SherlockMenuItem_android_actionViewClass
		 * @see #SherlockMenuItem_android_alphabeticShortcut
		 * @see #SherlockMenuItem_android_checkable
		 * @see #SherlockMenuItem_android_checked
		 * @see #SherlockMenuItem_android_enabled
		 * @see #SherlockMenuItem_android_icon
		 * @see #SherlockMenuItem_android_id
		 * @see #SherlockMenuItem_android_menuCategory
		 * @see #SherlockMenuItem_android_numericShortcut
		 * @see #SherlockMenuItem_android_onClick
		 * @see #SherlockMenuItem_android_orderInCategory
		 * @see #SherlockMenuItem_android_showAsAction
		 * @see #SherlockMenuItem_android_title
		 * @see #SherlockMenuItem_android_titleCondensed
		 * @see #SherlockMenuItem_android_visible
		 */
		public static final int SherlockMenuItem_android_actionLayout = 14;

		public static final int SherlockMenuItem_android_actionProviderClass = 16;
		public static final int SherlockMenuItem_android_actionViewClass = 15;
		public static final int SherlockMenuItem_android_alphabeticShortcut = 9;
		public static final int SherlockMenuItem_android_checkable = 11;
		public static final int SherlockMenuItem_android_checked = 3;
		public static final int SherlockMenuItem_android_enabled = 1;
		public static final int SherlockMenuItem_android_icon = 0;
		public static final int SherlockMenuItem_android_id = 2;
		public static final int SherlockMenuItem_android_menuCategory = 5;
		public static final int SherlockMenuItem_android_numericShortcut = 10;
		public static final int SherlockMenuItem_android_onClick = 12;
		public static final int SherlockMenuItem_android_orderInCategory = 6;
		public static final int SherlockMenuItem_android_showAsAction = 13;
		public static final int SherlockMenuItem_android_title = 7;
		public static final int SherlockMenuItem_android_titleCondensed = 8;
		public static final int SherlockMenuItem_android_visible = 4;
		public static final int[] StatusIconView = { 0x7f010015, };
		public static final int StatusIconView_status_icon = 0;
		public static final int[] StepEditText = { 0x7f010000, };
		public static final int StepEditText_input_regex = 0;
	};

	public static final class xml {
		public static final int preferences = 0x7f050000;
	};

	public static final class style {
		public static final int ActionBar = 0x7f090002;
		public static final int ActionBarHomeItem = 0x7f090003;
		public static final int ActionBarHomeLogo = 0x7f090004;
		public static final int ActionBarItem = 0x7f090005;
		public static final int ActionBarProgressBar = 0x7f090006;
		public static final int Animations = 0x7f090007;
		public static final int Animations_PopDownMenu = 0x7f090008;
		public static final int Animations_PopDownMenu_Center = 0x7f090009;
		public static final int Animations_PopDownMenu_Left = 0x7f09000a;
		public static final int Animations_PopDownMenu_Right = 0x7f09000b;
		public static final int Animations_PopUpMenu = 0x7f09000c;
		public static final int Animations_PopUpMenu_Center = 0x7f09000d;
		public static final int Animations_PopUpMenu_Left = 0x7f09000e;
		public static final int Animations_PopUpMenu_Right = 0x7f09000f;
		public static final int AppBaseTheme = 0x7f090001;
		public static final int CaptureTheme = 0x7f090010;
		public static final int DashboardButton = 0x7f090011;
		public static final int LoginFormContainer = 0x7f090000;
		public static final int ResultButton = 0x7f090012;
		public static final int SampleBase = 0x7f090013;
		public static final int ShareButton = 0x7f090014;
		public static final int TextAppearance_Blue_Widget_ActionBar_Title = 0x7f090015;
		public static final int Theme_Altarex_Default = 0x7f090016;
		public static final int Theme_Altarex_Default_Dialog = 0x7f090017;
		public static final int Theme_Altarex_Default_Dialog_ProgressBarIndeterminateDialog = 0x7f090018;
		public static final int Theme_Altarex_Default_Home = 0x7f090019;
		public static final int Theme_Altarex_Default_ModalDialog = 0x7f09001a;
		public static final int Theme_Altarex_Default_NoTitleBar_Fullscreen = 0x7f09001b;
		public static final int Widget_Default_Blue_ActionBar = 0x7f09001c;
		public static final int Widget_Default_Blue_ActionBar_Solid_Inverse = 0x7f09001d;
		public static final int Widget_Default_Blue_ActionButton_Overflow = 0x7f09001e;
		public static final int Widget_Default_Blue_Button = 0x7f09001f;
		public static final int Widget_Default_Blue_EditText = 0x7f090020;
		public static final int Widget_Default_Blue_Home_ActionBar = 0x7f090021;
		public static final int Widget_Default_Blue_Spinner = 0x7f090022;
		public static final int Widget_Default_Blue_TextView = 0x7f090023;
		public static final int Widget_Default_Blue_TextView_SpinnerItem = 0x7f090024;
		public static final int Widget_ExpandableListView = 0x7f090025;
		public static final int activity_full_screen = 0x7f090026;
		public static final int activity_root_view = 0x7f090027;
		public static final int activity_root_view_full_screen = 0x7f090028;
		public static final int bluetooth_list_item = 0x7f090029;
		public static final int button = 0x7f09002a;
		public static final int button_style = 0x7f09002b;
		public static final int category_lbl = 0x7f09002c;
		public static final int category_tab_icon = 0x7f09002d;
		public static final int content_margin_row = 0x7f09002e;
		public static final int content_row = 0x7f09002f;
		public static final int control_button = 0x7f090030;
		public static final int float_position = 0x7f090031;
		public static final int float_position_button = 0x7f090032;
		public static final int float_position_text = 0x7f090033;
		public static final int fragment_dialog = 0x7f090034;
		public static final int function_category_line = 0x7f090035;
		public static final int function_category_title = 0x7f090036;
		public static final int function_item = 0x7f090037;
		public static final int function_item_icon = 0x7f090038;
		public static final int function_item_title = 0x7f090039;
		public static final int horizontal_line = 0x7f09003a;
		public static final int left_label = 0x7f09003b;
		public static final int left_margin_label = 0x7f09003c;
		public static final int list_item = 0x7f09003d;
		public static final int map_toolbar = 0x7f09003e;
		public static final int map_toolbar_button = 0x7f09003f;
		public static final int map_top_bar = 0x7f090040;
		public static final int next_label = 0x7f090041;
		public static final int next_margin_label = 0x7f090042;
		public static final int point_category_expend_icon = 0x7f090043;
		public static final int ppk_survey_init_button = 0x7f090044;
		public static final int right_content = 0x7f090045;
		public static final int right_margin_content = 0x7f090046;
		public static final int row_button = 0x7f090047;
		public static final int row_margin_button = 0x7f090048;
		public static final int sat_list_item_column = 0x7f090049;
		public static final int sat_tab = 0x7f09004a;
		public static final int sat_tab_item = 0x7f09004b;
		public static final int stake_guide = 0x7f09004c;
		public static final int stake_top_click = 0x7f09004d;
		public static final int stake_top_info = 0x7f09004e;
		public static final int status_bar = 0x7f09004f;
		public static final int status_bar_icon = 0x7f090050;
		public static final int status_bar_item = 0x7f090051;
		public static final int status_bar_position_text = 0x7f090052;
		public static final int status_bar_text = 0x7f090053;
		public static final int survey_button = 0x7f090054;
		public static final int survey_timer = 0x7f090055;
		public static final int survey_toolbar = 0x7f090056;
		public static final int survey_toolbar_button = 0x7f090057;
		public static final int survey_toolbar_left_label = 0x7f090058;
		public static final int survey_toolbar_right_content = 0x7f090059;
		public static final int tab_item = 0x7f09005a;
		public static final int tab_list_item = 0x7f09005b;
		public static final int tab_list_item_column = 0x7f09005c;
		public static final int task_expanded_icon = 0x7f09005d;
		public static final int task_item = 0x7f09005e;
		public static final int task_title = 0x7f09005f;
		public static final int title_bar_button = 0x7f090060;
		public static final int vertical_line = 0x7f090061;
	};

	public static final class string {
		public static final int APN = 0x7f07007d;
		public static final int CASS = 0x7f07007e;
		public static final int CORS = 0x7f07007f;
		public static final int GSM_phone_call = 0x7f070080;
		public static final int UDP = 0x7f070081;
		public static final int _export = 0x7f070082;
		public static final int _import = 0x7f070083;
		public static final int about = 0x7f070084;
		public static final int account_manager = 0x7f070085;
		public static final int action_settings = 0x7f070447;
		public static final int add = 0x7f070086;
		public static final int add_antenna = 0x7f070087;
		public static final int add_coordinate_failed = 0x7f070088;
		public static final int add_line = 0x7f070089;
		public static final int add_point = 0x7f07008a;
		public static final int add_point_data_failed = 0x7f07008b;
		public static final int add_point_data_succeed = 0x7f07008c;
		public static final int add_predefined = 0x7f07008d;
		public static final int add_user_defined = 0x7f07008e;
		public static final int adjust_base_station = 0x7f07008f;
		public static final int adjust_base_station_failed = 0x7f070090;
		public static final int adjust_base_station_succeed = 0x7f070091;
		public static final int adjust_method = 0x7f070092;
		public static final int adjusted_to_coordinate = 0x7f070093;
		public static final int alarm = 0x7f070448;
		public static final int alarm_threshold = 0x7f070094;
		public static final int albers_equal_area_conic = 0x7f070095;
		public static final int altitude_intercept = 0x7f070096;
		public static final int altitude_intercept_guide = 0x7f070097;
		public static final int altitude_intercept_ref = 0x7f070098;
		public static final int angle = 0x7f070099;
		public static final int angle_convert = 0x7f07009a;
		public static final int angle_display = 0x7f07009b;
		public static final int angle_display_dms = 0x7f07009c;
		public static final int angle_display_dms_symbol = 0x7f07009d;
		public static final int angle_precision_default = 0x7f070449;
		public static final int antenna = 0x7f07009e;
		public static final int antennaBottom = 0x7f07009f;
		public static final int antennaCenter = 0x7f0700a0;
		public static final int antennaHeight = 0x7f0700a1;
		public static final int antennaMeasure = 0x7f0700a2;
		public static final int antennaMeasureType = 0x7f0700a3;
		public static final int antennaPhaseCenter = 0x7f0700a4;
		public static final int antennaSetting = 0x7f0700a5;
		public static final int antennaType = 0x7f0700a6;
		public static final int antenna_bottom = 0x7f0700a7;
		public static final int antenna_manage = 0x7f0700a8;
		public static final int antenna_middle = 0x7f0700a9;
		public static final int anticlockwise_short = 0x7f0700aa;
		public static final int app_config = 0x7f0700ab;
		public static final int app_error = 0x7f0700ac;
		public static final int app_error_exit = 0x7f0700ad;
		public static final int app_highest_grade = 0x7f0700ae;
		public static final int app_name = 0x7f070000;
		public static final int app_picker_name = 0x7f070001;
		public static final int app_upgrade = 0x7f0700af;
		public static final int application_name = 0x7f0700b0;
		public static final int apply_data_error = 0x7f07044a;
		public static final int arc_radius = 0x7f07044b;
		public static final int area_calc = 0x7f0700b1;
		public static final int area_calc_not_have_point = 0x7f0700b2;
		public static final int area_per_calc = 0x7f0700b3;
		public static final int area_perimeter_info = 0x7f0700b4;
		public static final int area_survey = 0x7f0700b5;
		public static final int asc_hex = 0x7f0700b6;
		public static final int ask_shielding = 0x7f0700b7;
		public static final int auto_discovery_device = 0x7f0700b8;
		public static final int auto_next_point = 0x7f0700b9;
		public static final int auto_save_point = 0x7f0700ba;
		public static final int auto_stake = 0x7f07044c;
		public static final int auto_survey = 0x7f0700bb;
		public static final int auto_survey_distance = 0x7f0700bc;
		public static final int auto_survey_time = 0x7f0700bd;
		public static final int average_latitude = 0x7f0700be;
		public static final int azimuth = 0x7f0700bf;
		public static final int azimuth_angle = 0x7f0700c0;
		public static final int azimuth_angle_distance = 0x7f0700c1;
		public static final int background_downloading = 0x7f0700c2;
		public static final int baseStation = 0x7f0700c3;
		public static final int baseStationSetting = 0x7f0700c4;
		public static final int base_changed_data = 0x7f0700c5;
		public static final int base_point = 0x7f0700c6;
		public static final int base_station_changed_prompt = 0x7f0700c7;
		public static final int base_station_communication_params = 0x7f0700c8;
		public static final int base_station_config_params = 0x7f0700c9;
		public static final int base_station_model = 0x7f0700ca;
		public static final int base_station_name = 0x7f0700cb;
		public static final int base_station_not_edit_design_height = 0x7f0700cc;
		public static final int base_station_offset_params = 0x7f0700cd;
		public static final int base_station_position_blh_str = 0x7f0700ce;
		public static final int base_station_position_xyh_str = 0x7f0700cf;
		public static final int base_station_type = 0x7f0700d0;
		public static final int baud = 0x7f0700d1;
		public static final int begin_mileage = 0x7f0700d2;
		public static final int begin_name_is_empty = 0x7f0700d3;
		public static final int begin_point = 0x7f0700d4;
		public static final int begin_stake_no = 0x7f0700d5;

		public static final int blueTooth = 0x7f0700d6;
		public static final int bluetooth_pair_failed = 0x7f0700d7;
		public static final int bluetooth_pairing = 0x7f0700d8;
		public static final int bookmark_picker_name = 0x7f070002;
		public static final int build_in_net = 0x7f0700d9;
		public static final int build_in_radio_base_params = 0x7f0700da;
		public static final int build_in_radio_rover_params = 0x7f0700db;
		public static final int build_out_net = 0x7f0700dc;
		public static final int build_out_radio_base_params = 0x7f0700dd;
		public static final int built_in_radio = 0x7f0700de;
		public static final int built_out_radio = 0x7f0700df;
		public static final int button_add_calendar = 0x7f070003;
		public static final int button_add_contact = 0x7f070004;
		public static final int button_book_search = 0x7f070005;
		public static final int button_cancel = 0x7f070006;
		public static final int button_custom_product_search = 0x7f070007;
		public static final int button_dial = 0x7f070008;
		public static final int button_email = 0x7f070009;
		public static final int button_get_directions = 0x7f07000a;
		public static final int button_mms = 0x7f07000b;
		public static final int button_ok = 0x7f07000c;
		public static final int button_open_browser = 0x7f07000d;
		public static final int button_product_search = 0x7f07000e;
		public static final int button_search_book_contents = 0x7f07000f;
		public static final int button_share_app = 0x7f070010;
		public static final int button_share_bookmark = 0x7f070011;
		public static final int button_share_by_email = 0x7f070012;
		public static final int button_share_by_sms = 0x7f070013;
		public static final int button_share_clipboard = 0x7f070014;
		public static final int button_share_contact = 0x7f070015;
		public static final int button_show_map = 0x7f070016;
		public static final int button_sms = 0x7f070017;
		public static final int button_web_search = 0x7f070018;
		public static final int button_wifi = 0x7f070019;
		public static final int calc = 0x7f0700e0;
		public static final int calc_result = 0x7f0700e1;
		public static final int calculate_guide = 0x7f0700e2;
		public static final int calculate_point = 0x7f0700e3;
		public static final int cancel = 0x7f0700e4;
		public static final int cassini_soldner = 0x7f0700e5;
		public static final int center_flag = 0x7f0700e6;
		public static final int change_current_task_coordinate_failed = 0x7f0700e7;
		public static final int change_file_will_stop_current_survey = 0x7f0700e8;
		public static final int changed_stake_error = 0x7f0700e9;
		public static final int changed_stake_point_error = 0x7f0700ea;
		public static final int check_constant = 0x7f0700eb;
		public static final int check_version_url = 0x7f07044d;
		public static final int checked_point_sum = 0x7f0700ec;
		public static final int china = 0x7f0700ed;
		public static final int choice_antenna_type = 0x7f0700ee;
		public static final int choice_egm_file = 0x7f0700ef;
		public static final int choice_export_type = 0x7f0700f0;
		public static final int choice_file_path = 0x7f0700f1;
		public static final int choice_format = 0x7f0700f2;
		public static final int choice_import_file = 0x7f0700f3;
		public static final int choice_log = 0x7f0700f4;
		public static final int choice_or_survey = 0x7f0700f5;
		public static final int choice_point = 0x7f0700f6;
		public static final int choice_projection = 0x7f0700f7;
		public static final int choose = 0x7f0700f8;
		public static final int chooseCoordinate = 0x7f0700f9;
		public static final int choose_directory = 0x7f0700fa;
		public static final int choose_email_client = 0x7f0700fb;
		public static final int choose_file = 0x7f0700fc;
		public static final int choose_gnss_point = 0x7f0700fd;
		public static final int choose_known_point = 0x7f0700fe;
		public static final int choose_road_horizontal_curve = 0x7f07044e;
		public static final int choose_road_vertical_curve = 0x7f07044f;
		public static final int clean = 0x7f070450;
		public static final int clear = 0x7f0700ff;
		public static final int clear_data = 0x7f070100;
		public static final int clear_data_failed = 0x7f070101;
		public static final int clear_data_succeed = 0x7f070102;
		public static final int click_choose = 0x7f070103;
		public static final int click_sync_data = 0x7f070104;
		public static final int clockwise_short = 0x7f070105;
		public static final int close = 0x7f070106;
		public static final int close_radio = 0x7f070107;

		public static final int cmd_server_setting = 0x7f070108;
		public static final int code = 0x7f070109;
		public static final int code_regex = 0x7f070451;
		public static final int common_survey = 0x7f07010a;
		public static final int communication_model = 0x7f07010b;
		public static final int communication_protocol = 0x7f07010c;
		public static final int communication_setting = 0x7f07010d;
		public static final int company = 0x7f07010e;
		public static final int compass = 0x7f07010f;
		public static final int config_jetty = 0x7f070452;
		public static final int config_param = 0x7f070110;
		public static final int confirm = 0x7f070111;
		public static final int confirm_build_out_radio_connected = 0x7f070112;

		public static final int confirm_clear_data = 0x7f070113;

		public static final int confirm_clear_data1 = 0x7f070114;
		public static final int confirm_delete = 0x7f070115;
		public static final int confirm_delete_current_task = 0x7f070116;
		public static final int confirm_exit_stake = 0x7f070117;
		public static final int confirm_exit_survey = 0x7f070118;
		public static final int confirm_freset = 0x7f070119;
		public static final int confirm_out_connected_page = 0x7f07011a;
		public static final int confirm_point_adjust = 0x7f07011b;
		public static final int confirm_replace_coordinate = 0x7f07011c;
		public static final int confirm_replace_same_file = 0x7f07011d;
		public static final int confirm_restart = 0x7f07011e;
		public static final int confirm_stake_after_view = 0x7f070453;
		public static final int confirm_sync_data = 0x7f07011f;
		public static final int confrim_keep_survey = 0x7f070120;
		public static final int conmnavServer = 0x7f070454;
		public static final int connect = 0x7f070121;
		public static final int connectType = 0x7f070122;
		public static final int connect_data_server_failed = 0x7f070123;
		public static final int connect_device = 0x7f070124;
		public static final int connect_device_failed = 0x7f070125;
		public static final int connect_error = 0x7f070126;
		public static final int connected_failed = 0x7f070127;
		public static final int connecting = 0x7f070128;

		public static final int connector_settings = 0x7f070455;

		public static final int console = 0x7f070456;

		public static final int console_category = 0x7f070457;
		public static final int content = 0x7f070129;
		public static final int contents_contact = 0x7f07001a;
		public static final int contents_email = 0x7f07001b;
		public static final int contents_location = 0x7f07001c;
		public static final int contents_phone = 0x7f07001d;
		public static final int contents_sms = 0x7f07001e;
		public static final int contents_text = 0x7f07001f;

		public static final int context_path = 0x7f070458;
		public static final int control_point = 0x7f07012a;
		public static final int control_survey = 0x7f07012b;
		public static final int convert_error = 0x7f070459;
		public static final int coordinate = 0x7f07012c;
		public static final int coordinate_calc = 0x7f07012d;
		public static final int coordinate_display_type = 0x7f07012e;
		public static final int coordinate_mgr = 0x7f07012f;
		public static final int coordinate_name = 0x7f070130;
		public static final int coordinate_name_exsit = 0x7f070131;
		public static final int coordinate_name_regex = 0x7f07045a;
		public static final int copyright = 0x7f070132;
		public static final int cors_connect_param = 0x7f070133;
		public static final int cors_connect_timeout = 0x7f070134;
		public static final int cors_connected = 0x7f070135;
		public static final int cors_connected_failed = 0x7f070136;
		public static final int cors_connecting = 0x7f070137;
		public static final int cors_create_ntrip_socket_failed = 0x7f070138;
		public static final int cors_disconnected = 0x7f070139;
		public static final int cors_disconnecting = 0x7f07013a;
		public static final int cors_generate_base_station = 0x7f07013b;
		public static final int cors_ip_invaild = 0x7f07013c;
		public static final int cors_params_invalid = 0x7f07013d;
		public static final int cors_port_invaild = 0x7f07013e;
		public static final int cors_tcp_closed = 0x7f07013f;
		public static final int cors_tcp_refused = 0x7f070140;
		public static final int country = 0x7f070141;
		public static final int createTime = 0x7f070142;
		public static final int create_coordinate = 0x7f070143;
		public static final int create_line_method = 0x7f070144;
		public static final int create_road = 0x7f07045b;
		public static final int create_task = 0x7f070145;
		public static final int create_tmp_task_data_failed = 0x7f070146;
		public static final int create_tmp_task_data_succeed = 0x7f070147;

		public static final int cross_section = 0x7f07045c;

		public static final int cross_section_design = 0x7f07045d;

		public static final int cross_section_points = 0x7f07045e;

		public static final int cross_section_stake = 0x7f07045f;

		public static final int cross_section_survey = 0x7f070460;

		public static final int cross_section_survey_guide_str = 0x7f070461;
		public static final int crossing_point_method = 0x7f070462;
		public static final int crossing_point_name = 0x7f070463;
		public static final int current_app_version = 0x7f070148;
		public static final int current_base_station_coord = 0x7f070149;
		public static final int current_diff_status = 0x7f07014a;
		public static final int current_feature = 0x7f07014b;

	}
}
