package com.zalsanex.zalsanex;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int fade_in = 2130771998;

    public static int fade_in_fast = 2130771999;

    public static int fade_out = 2130772000;

    public static int fade_out_fast = 2130772001;

    public static int fade_stay = 2130772002;

    public static int fade_stay_fast = 2130772003;

    public static int login_slide_left_in = 2130772010;

    public static int login_slide_left_out = 2130772011;

    public static int login_slide_right_in = 2130772012;

    public static int login_slide_right_out = 2130772013;

    public static int nav_dissolve_enter = 2130772031;

    public static int nav_dissolve_exit = 2130772032;

    public static int nav_dissolve_pop_enter = 2130772033;

    public static int nav_dissolve_pop_exit = 2130772034;

    public static int nav_enter = 2130772035;

    public static int nav_exit = 2130772036;

    public static int nav_pop_enter = 2130772037;

    public static int nav_pop_exit = 2130772038;

    public static int slide_away_to_bottom = 2130772039;

    public static int slide_from_bottom_animation = 2130772040;

    public static int slide_in_from_bottom = 2130772041;

    public static int slide_left_animation = 2130772042;

    public static int slide_pop_enter = 2130772043;

    public static int slide_pop_exit = 2130772044;

    public static int slide_right_animation = 2130772045;
  }

  public static final class animator {
    private animator() {}

    public static int fade_in = 2130837511;

    public static int fade_out = 2130837512;
  }

  public static final class attr {
    private attr() {}

    public static int elementSpacing = 2130969115;

    public static int exampleColor = 2130969152;

    public static int exampleDimension = 2130969153;

    public static int exampleDrawable = 2130969154;

    public static int exampleString = 2130969155;

    public static int fillColor = 2130969209;

    public static int indeterminate = 2130969335;

    public static int likeColor = 2130969491;

    public static int likeIcon = 2130969492;

    public static int mainNavStartDestination = 2130969542;

    public static int reviewColor = 2130969834;

    public static int reviewIcon = 2130969835;

    public static int rewatchColor = 2130969836;

    public static int rewatchIcon = 2130969837;

    public static int shouldAlign = 2130969894;

    public static int showLike = 2130969901;

    public static int showLikeAndRating = 2130969902;

    public static int showReview = 2130969906;

    public static int showRewatch = 2130969907;

    public static int showStars = 2130969909;

    public static int showTitle = 2130969911;

    public static int starColor = 2130969983;

    public static int starHalfIcon = 2130969984;

    public static int starIcon = 2130969985;

    public static int statusSize = 2130970007;

    public static int type = 2130970257;
  }

  public static final class color {
    private color() {}

    public static int black100 = 2131099705;

    public static int black50 = 2131099706;

    public static int black70 = 2131099707;

    public static int blue209CD4 = 2131099709;

    public static int blue40BCF4 = 2131099710;

    public static int colorAccent = 2131099750;

    public static int colorBlue = 2131099751;

    public static int colorBlueBackground = 2131099752;

    public static int colorOrange = 2131099753;

    public static int colorOrangeBackground = 2131099754;

    public static int colorPrimary = 2131099755;

    public static int colorPrimaryDark = 2131099756;

    public static int colorPurpleBackground = 2131099757;

    public static int colorTertiary = 2131099758;

    public static int dialog_radio_text_color = 2131099809;

    public static int draft_label_text_color = 2131099814;

    public static int edit_action_button = 2131099816;

    public static int edit_review_privacy_button = 2131099817;

    public static int emptyFavoriteBackground = 2131099818;

    public static int emptyFavoriteBorder = 2131099819;

    public static int follow_button_color = 2131099830;

    public static int follow_button_text_color = 2131099831;

    public static int follow_icon_tint = 2131099832;

    public static int following_button_color = 2131099833;

    public static int following_button_text_color = 2131099834;

    public static int gray0D1012 = 2131099837;

    public static int gray14181C = 2131099838;

    public static int gray181C20 = 2131099839;

    public static int gray1C242C = 2131099840;

    public static int gray202830 = 2131099841;

    public static int gray223344 = 2131099842;

    public static int gray283038 = 2131099843;

    public static int gray283038Alpha70 = 2131099844;

    public static int gray283038Transparent = 2131099845;

    public static int gray2C3440 = 2131099846;

    public static int gray303840 = 2131099847;

    public static int gray334455 = 2131099848;

    public static int gray445566 = 2131099849;

    public static int gray475564 = 2131099850;

    public static int gray556677 = 2131099851;

    public static int gray5C80A3 = 2131099852;

    public static int gray5C80A3Alpha33 = 2131099853;

    public static int gray667788 = 2131099854;

    public static int gray687078 = 2131099855;

    public static int gray707880 = 2131099856;

    public static int gray778899 = 2131099857;

    public static int gray8899AA = 2131099858;

    public static int gray91A3AC = 2131099859;

    public static int gray99AABB = 2131099860;

    public static int gray99AABBAlpha33 = 2131099861;

    public static int gray99AABBAlpha50 = 2131099862;

    public static int grayAABBCC = 2131099863;

    public static int grayB7C6D2 = 2131099864;

    public static int grayBBCCDD = 2131099865;

    public static int grayBBCCDDAlpha25 = 2131099866;

    public static int grayD8D8D8 = 2131099867;

    public static int grayD8E0E8 = 2131099868;

    public static int grayDDEEFF = 2131099869;

    public static int green00A010 = 2131099870;

    public static int green00B020 = 2131099871;

    public static int green00C030 = 2131099872;

    public static int green00E054 = 2131099873;

    public static int green0ADE53 = 2131099874;

    public static int like = 2131099904;

    public static int list_selection_text_color = 2131099905;

    public static int login_button_active_color = 2131099906;

    public static int login_button_passive_color = 2131099907;

    public static int login_go_button_active_color = 2131099908;

    public static int login_go_button_passive_color = 2131099909;

    public static int logoBlue = 2131099910;

    public static int logoGreen = 2131099911;

    public static int logoRed = 2131099912;

    public static int menu_item_color = 2131100749;

    public static int navigationBarColor = 2131100822;

    public static int off_white = 2131100826;

    public static int orangeD48A30 = 2131100827;

    public static int orangeEE7000 = 2131100828;

    public static int orangeF07000 = 2131100829;

    public static int orangeFF8000 = 2131100830;

    public static int overlayColor = 2131100831;

    public static int passwordIcon = 2131100832;

    public static int posterBorder = 2131100840;

    public static int primary_action_button_background_tint = 2131100842;

    public static int privacyBodyContent = 2131100851;

    public static int privacyGroupContent = 2131100852;

    public static int privacyGroupDivider = 2131100853;

    public static int privacyGroupSurface = 2131100854;

    public static int privacy_choice_button_text = 2131100855;

    public static int radio_button_tint = 2131100857;

    public static int save_icon_tint = 2131100860;

    public static int sectionBarColor = 2131100865;

    public static int sectionDivider = 2131100866;

    public static int selectionColor = 2131100867;

    public static int shortcutsIconTint = 2131100868;

    public static int snackBarErrorBackground = 2131100882;

    public static int snackBarNeutralBackground = 2131100883;

    public static int snackBarSuccessBackground = 2131100884;

    public static int spoilerBackground = 2131100885;

    public static int spoilerOverlay = 2131100886;

    public static int subscriptionActionContent = 2131100887;

    public static int subscription_action_content = 2131100888;

    public static int subscription_action_surface = 2131100889;

    public static int switch_thumb_tint = 2131100896;

    public static int switch_track_decoration_tint = 2131100897;

    public static int switch_track_tint = 2131100898;

    public static int tabSelected = 2131100899;

    public static int tabUnselected = 2131100900;

    public static int tag_background_color = 2131100901;

    public static int textColorError = 2131100902;

    public static int textColorLight = 2131100903;

    public static int textColorPrimary = 2131100904;

    public static int textColorSecondary = 2131100905;

    public static int textColorTertiary = 2131100906;

    public static int transparent = 2131100910;

    public static int upgradeCardBackground = 2131100930;

    public static int white10 = 2131100933;

    public static int white100 = 2131100934;

    public static int white20 = 2131100935;

    public static int white40 = 2131100936;

    public static int white50 = 2131100937;

    public static int white70 = 2131100938;

    public static int white80 = 2131100939;

    public static int windowBackground = 2131100940;

    public static int windowBackgroundTranslucent = 2131100941;

    public static int windowBackgroundTransparent = 2131100942;
  }

  public static final class dimen {
    private dimen() {}

    public static int actions_fragment_drawable_padding = 2131165265;

    public static int activity_avatar_top_margin = 2131165266;

    public static int activity_horizontal_margin = 2131165267;

    public static int activity_vertical_margin = 2131165268;

    public static int appbar_padding_top = 2131165269;

    public static int button_padding = 2131165286;

    public static int button_spacing = 2131165287;

    public static int card_corner_radius = 2131165288;

    public static int comments_list_bottom_padding = 2131165330;

    public static int comments_scroll_to_button_vertical_margin = 2131165331;

    public static int crew_initials = 2131165339;

    public static int crew_poster_border_width = 2131165340;

    public static int design_navigation_separator_vertical_padding = 2131165377;

    public static int dialog_horizontal_margin = 2131165396;

    public static int edit_text_insert_link_dialog_horizontal_margin = 2131165399;

    public static int fab_margin = 2131165435;

    public static int featured_content_poster_height = 2131165439;

    public static int featured_content_poster_width = 2131165440;

    public static int film_rating_graph_margin = 2131165441;

    public static int film_rating_graph_spacing = 2131165442;

    public static int film_release_flag_icon_verticalOffset = 2131165443;

    public static int film_release_flag_icon_width = 2131165444;

    public static int film_release_margin_between_flag_and_country_name = 2131165445;

    public static int film_release_section_header_bottom_margin = 2131165446;

    public static int film_release_section_header_top_offset = 2131165447;

    public static int follow_button_border_width = 2131165448;

    public static int follow_button_corner_radius = 2131165449;

    public static int follow_button_margin = 2131165450;

    public static int grid_recycler_view_horizontal_margin = 2131165451;

    public static int inter_panel_margin = 2131165501;

    public static int item_margin = 2131165502;

    public static int item_related_news_body_bottom_padding = 2131165503;

    public static int item_related_news_body_horizontal_padding = 2131165504;

    public static int item_related_news_body_top_padding = 2131165505;

    public static int item_related_news_title_body_spacing = 2131165506;

    public static int item_story_summary_body_horizontal_spacing = 2131165507;

    public static int item_story_summary_body_vertical_spacing = 2131165508;

    public static int item_story_summary_root_padding = 2131165509;

    public static int item_story_summary_title_body_spacing = 2131165510;

    public static int item_story_summary_width = 2131165511;

    public static int list_backdrop_top_margin = 2131165543;

    public static int list_edit_content_right_margin = 2131165544;

    public static int list_no_backdrop_top_margin = 2131165545;

    public static int list_preview_outline_width = 2131165546;

    public static int list_preview_poster_height = 2131165547;

    public static int list_preview_poster_width = 2131165548;

    public static int list_summary_poster_corner_radius = 2131165549;

    public static int loading_spinner = 2131165550;

    public static int log_entry_item_avatar_width = 2131165551;

    public static int login_button_corner_radius = 2131165552;

    public static int member_favorites_poster_horizontal_spacing = 2131166220;

    public static int member_feature_list_spacing = 2131166221;

    public static int member_stories_margin = 2131166222;

    public static int member_stories_spacing = 2131166223;

    public static int nav_header_height = 2131166440;

    public static int nav_header_vertical_spacing = 2131166441;

    public static int poster_border_width = 2131166537;

    public static int poster_grid_item_inset = 2131166538;

    public static int privacyBodyLineHeight = 2131166546;

    public static int privacyHeadingLineHeight = 2131166547;

    public static int rating_height_default = 2131166548;

    public static int share_to_instagram_avatar_width = 2131166550;

    public static int share_to_instagram_poster_height = 2131166551;

    public static int share_to_instagram_poster_width = 2131166552;

    public static int suggestion_film_poster_height = 2131166581;

    public static int suggestion_film_poster_width = 2131166582;

    public static int tag_recycler_padding = 2131166583;

    public static int tags_horizontal_margin = 2131166584;

    public static int text_artwork = 2131166585;

    public static int text_body = 2131166586;

    public static int text_button = 2131166587;

    public static int text_contribution_avatar_name = 2131166588;

    public static int text_contribution_name = 2131166589;

    public static int text_diary_date = 2131166590;

    public static int text_error = 2131166591;

    public static int text_film_name = 2131166592;

    public static int text_heading = 2131166593;

    public static int text_inline_secondary = 2131166594;

    public static int text_label = 2131166595;

    public static int text_large_heading = 2131166596;

    public static int text_margin = 2131166597;

    public static int text_member_relationship = 2131166598;

    public static int text_meta = 2131166599;

    public static int text_name = 2131166600;

    public static int text_poster = 2131166601;

    public static int text_poster_avatar_name = 2131166602;

    public static int text_rating = 2131166603;

    public static int text_search_meta = 2131166604;

    public static int text_search_title = 2131166605;

    public static int text_section_headers = 2131166606;

    public static int text_standard = 2131166607;

    public static int text_status_large = 2131166608;

    public static int text_status_medium = 2131166609;

    public static int text_status_small = 2131166610;

    public static int text_tag = 2131166611;

    public static int text_title = 2131166612;

    public static int text_title_regular = 2131166613;

    public static int title_visual_offset = 2131166614;

    public static int tour_button_radius = 2131166623;

    public static int two_fa_dialog_text_input_horizontal_margin = 2131166624;

    public static int upgrade_double_padding = 2131166625;

    public static int upgrade_horizontal_inset = 2131166626;

    public static int upgrade_padding = 2131166627;

    public static int video_store_item_inset = 2131166628;

    public static int poster_grid_spacing = 2131166629;
  }

  public static final class drawable {
    private drawable() {}

    public static int action_add_to_list = 2131230851;

    public static int action_delete = 2131230852;

    public static int action_edit = 2131230853;

    public static int action_pill_text_background = 2131230854;

    public static int action_poster = 2131230855;

    public static int action_qr = 2131230856;

    public static int action_remove_from_list = 2131230857;

    public static int action_review = 2131230858;

    public static int action_share = 2131230859;

    public static int action_stats = 2131230860;

    public static int action_stories = 2131230861;

    public static int activity_comment_rounded_corner = 2131230862;

    public static int ad_badge = 2131230863;

    public static int add = 2131230865;

    public static int add_list_closefriends = 2131230866;

    public static int add_list_private = 2131230867;

    public static int add_list_private_friends = 2131230868;

    public static int add_list_private_link = 2131230869;

    public static int add_list_private_off = 2131230870;

    public static int add_list_private_on = 2131230871;

    public static int add_list_ranked = 2131230872;

    public static int add_list_ranked_off = 2131230873;

    public static int add_list_ranked_on = 2131230874;

    public static int avatar = 2131230930;

    public static int backdrop_gradient = 2131230933;

    public static int background_close_friends_warning = 2131230934;

    public static int background_moderated = 2131230935;

    public static int badge_alum_small = 2131230936;

    public static int badge_crew_small = 2131230937;

    public static int badge_film_adult_small = 2131230938;

    public static int badge_hq_small = 2131230939;

    public static int badge_memoriam_small = 2131230940;

    public static int badge_patron_small = 2131230941;

    public static int badge_pro_small = 2131230942;

    public static int banner_inline_closefriends = 2131230943;

    public static int blank_backdrop = 2131230944;

    public static int block_member = 2131230945;

    public static int button_surround = 2131230973;

    public static int calendar_month_24px = 2131230974;

    public static int carousel = 2131230975;

    public static int carousel_rate_star = 2131230976;

    public static int carousel_rated_star = 2131230977;

    public static int check = 2131231039;

    public static int check_small = 2131231040;

    public static int chevron_background = 2131231041;

    public static int chevron_background_selected = 2131231042;

    public static int chevron_right = 2131231043;

    public static int chevron_right_selected = 2131231044;

    public static int chevron_selectable = 2131231045;

    public static int clayface_android_static = 2131231048;

    public static int clear = 2131231049;

    public static int clone = 2131231050;

    public static int close = 2131231051;

    public static int closefriendscompact = 2131231054;

    public static int closefriendsoncompact = 2131231055;

    public static int comment_all_green = 2131231057;

    public static int comment_all_grey = 2131231058;

    public static int comment_bubble = 2131231059;

    public static int comment_delete_solid = 2131231060;

    public static int comment_friends_green = 2131231061;

    public static int comment_friends_grey = 2131231062;

    public static int comment_you_green = 2131231063;

    public static int comment_you_grey = 2131231064;

    public static int country_border = 2131231086;

    public static int crew_actor = 2131231087;

    public static int crew_additional_directing = 2131231088;

    public static int crew_additional_photography = 2131231089;

    public static int crew_art_director = 2131231090;

    public static int crew_assistant_director = 2131231091;

    public static int crew_background = 2131231092;

    public static int crew_camera_operator = 2131231093;

    public static int crew_casting = 2131231094;

    public static int crew_choreography = 2131231095;

    public static int crew_cinematographer = 2131231096;

    public static int crew_composer = 2131231097;

    public static int crew_costume_design = 2131231098;

    public static int crew_creator = 2131231099;

    public static int crew_director = 2131231100;

    public static int crew_editor = 2131231101;

    public static int crew_executive_producer = 2131231102;

    public static int crew_hairstyling = 2131231103;

    public static int crew_lighting = 2131231104;

    public static int crew_makeup = 2131231105;

    public static int crew_original_writer = 2131231106;

    public static int crew_producer = 2131231107;

    public static int crew_production_designer = 2131231108;

    public static int crew_set_decorator = 2131231109;

    public static int crew_songs = 2131231110;

    public static int crew_sound = 2131231111;

    public static int crew_special_effects = 2131231112;

    public static int crew_stunts = 2131231113;

    public static int crew_stunts2 = 2131231114;

    public static int crew_title_design = 2131231115;

    public static int crew_visual_effects = 2131231116;

    public static int crew_visual_effects2 = 2131231117;

    public static int crew_writer = 2131231118;

    public static int crew_writer_story = 2131231119;

    public static int cross_streams2 = 2131231120;

    public static int date_border = 2131231121;

    public static int demo_avatar_gary = 2131231122;

    public static int demo_backdrop_suicide_squad = 2131231123;

    public static int demo_poster_paul = 2131231124;

    public static int demo_poster_suicide_squad = 2131231125;

    public static int dialog_background = 2131231131;

    public static int dialog_background_with_inset = 2131231132;

    public static int dialog_mask = 2131231133;

    public static int divider_12_h = 2131231134;

    public static int divider_15_h = 2131231135;

    public static int dots_large = 2131231136;

    public static int drawer_background = 2131231137;

    public static int editor_blockquote = 2131231138;

    public static int editor_bold = 2131231139;

    public static int editor_italics = 2131231140;

    public static int editor_link = 2131231141;

    public static int editor_redo = 2131231142;

    public static int editor_undo = 2131231143;

    public static int favorite_add = 2131231242;

    public static int favorite_films_spacing = 2131231243;

    public static int favorite_remove = 2131231244;

    public static int film = 2131231245;

    public static int film_like = 2131231246;

    public static int film_like_heart_eyes = 2131231247;

    public static int film_liked = 2131231248;

    public static int film_liked_pink = 2131231249;

    public static int film_reviews_relocation_banner_background = 2131231250;

    public static int film_watch = 2131231251;

    public static int film_watch_eeaao = 2131231252;

    public static int film_watched = 2131231253;

    public static int film_watched_blue = 2131231254;

    public static int film_watched_number = 2131231255;

    public static int film_watchlist = 2131231256;

    public static int film_watchlisted = 2131231257;

    public static int film_watchlisted_midnight = 2131231258;

    public static int flag = 2131231259;

    public static int follow_button_background = 2131231260;

    public static int follow_state = 2131231261;

    public static int followcompact = 2131231262;

    public static int following_button_background = 2131231263;

    public static int followingcompact = 2131231264;

    public static int genre_exclude = 2131231266;

    public static int go_back = 2131231267;

    public static int gremlin = 2131231270;

    public static int grey_button_background = 2131231271;

    public static int horizontal_recycler_divider = 2131231272;

    public static int horizontal_separator = 2131231273;

    public static int ic_activity = 2131231303;

    public static int ic_activity_filled = 2131231304;

    public static int ic_activity_selector = 2131231305;

    public static int ic_arrow_back = 2131231306;

    public static int ic_arrow_back_with_circle = 2131231308;

    public static int ic_arrow_forward = 2131231310;

    public static int ic_block_gray_24dp = 2131231313;

    public static int ic_block_gray_24dp_compat = 2131231314;

    public static int ic_bluesky_small = 2131231315;

    public static int ic_draft_small = 2131231327;

    public static int ic_facebook_small = 2131231330;

    public static int ic_filter_list_white_24dp = 2131231331;

    public static int ic_half_small = 2131231364;

    public static int ic_imdb_small = 2131231367;

    public static int ic_instagram_small = 2131231368;

    public static int ic_justwatch_logo = 2131231369;

    public static int ic_like_small = 2131231372;

    public static int ic_location_small = 2131231373;

    public static int ic_locked_small = 2131231374;

    public static int ic_log = 2131231375;

    public static int ic_log_filled = 2131231376;

    public static int ic_log_selector = 2131231377;

    public static int ic_more_vert_white_24dp = 2131231387;

    public static int ic_more_vert_white_fill = 2131231388;

    public static int ic_more_vert_with_circle = 2131231389;

    public static int ic_note_glasses = 2131231526;

    public static int ic_notification = 2131231527;

    public static int ic_nuke_white_24dp = 2131231528;

    public static int ic_panel_lists = 2131231529;

    public static int ic_panel_members = 2131231530;

    public static int ic_panel_reviews = 2131231531;

    public static int ic_popular = 2131231532;

    public static int ic_popular_filled = 2131231533;

    public static int ic_popular_selector = 2131231534;

    public static int ic_privacy_friends_account_small = 2131231535;

    public static int ic_privacy_friends_small = 2131231536;

    public static int ic_privacy_owner_account_small = 2131231537;

    public static int ic_privacy_owner_small = 2131231538;

    public static int ic_privacy_public_small = 2131231539;

    public static int ic_private_note = 2131231540;

    public static int ic_profile = 2131231541;

    public static int ic_profile_filled = 2131231542;

    public static int ic_profile_locked = 2131231543;

    public static int ic_profile_locked_filled = 2131231544;

    public static int ic_profile_selector = 2131231545;

    public static int ic_review_small = 2131231546;

    public static int ic_rewatch_small = 2131231547;

    public static int ic_search = 2131231548;

    public static int ic_search_filled = 2131231550;

    public static int ic_search_selector = 2131231551;

    public static int ic_share_friends_small = 2131231552;

    public static int ic_share_link_small = 2131231553;

    public static int ic_share_private_small = 2131231554;

    public static int ic_star_small = 2131231555;

    public static int ic_threads_small = 2131231556;

    public static int ic_tiktok_small = 2131231557;

    public static int ic_tune_filter = 2131231558;

    public static int ic_website_small = 2131231568;

    public static int ic_welcome_selector = 2131231569;

    public static int ic_x_small = 2131231570;

    public static int ic_youtube_small = 2131231571;

    public static int instagram_avatar_shadow = 2131231585;

    public static int instagram_poster_shadow = 2131231586;

    public static int joi = 2131231587;

    public static int journal_logo = 2131231588;

    public static int language_24px = 2131231589;

    public static int lb_logo = 2131231590;

    public static int lb_wordmark = 2131231591;

    public static int zalsanex_logo_stack = 2131231593;

    public static int list_grid = 2131231594;

    public static int list_list = 2131231595;

    public static int list_private_link = 2131231596;

    public static int list_private_lock = 2131231597;

    public static int listclosefriendslink = 2131231598;

    public static int login_button_background = 2131231600;

    public static int login_go_button_background = 2131231601;

    public static int mask_service = 2131231616;

    public static int member_activity = 2131231857;

    public static int member_attributes_spacing = 2131231858;

    public static int member_status_background = 2131231859;

    public static int memoriam_box_background = 2131231860;

    public static int mi_escape = 2131231861;

    public static int mi_escape_button = 2131231862;

    public static int mi_escape_on = 2131231863;

    public static int minimise = 2131231864;

    public static int mitchells = 2131231865;

    public static int modal_anim_onboarding_1 = 2131231866;

    public static int modal_anim_onboarding_2 = 2131231867;

    public static int modal_anim_onboarding_3 = 2131231868;

    public static int modal_anim_onboarding_4 = 2131231869;

    public static int modal_anim_onboarding_base = 2131231870;

    public static int modal_image_draft = 2131231871;

    public static int modal_image_fightclub = 2131231872;

    public static int modal_image_interstellar = 2131231873;

    public static int modal_image_notifications = 2131231874;

    public static int modal_image_onboarding = 2131231875;

    public static int modal_title_onboarding = 2131231876;

    public static int modal_title_pro = 2131231877;

    public static int more = 2131231878;

    public static int nanocrowd_logo = 2131231947;

    public static int new_log_entry_facebook = 2131231949;

    public static int new_log_entry_facebook_off = 2131231950;

    public static int new_log_entry_facebook_on = 2131231951;

    public static int new_log_entry_like = 2131231952;

    public static int new_log_entry_like_off = 2131231953;

    public static int new_log_entry_like_on = 2131231954;

    public static int new_log_entry_like_on_pink = 2131231955;

    public static int new_log_entry_rewatch = 2131231956;

    public static int new_log_entry_rewatch_off = 2131231957;

    public static int new_log_entry_rewatch_on = 2131231958;

    public static int new_log_entry_spoilers = 2131231959;

    public static int new_log_entry_spoilers_cliff_booth = 2131231960;

    public static int new_log_entry_spoilers_jackass = 2131231961;

    public static int new_log_entry_spoilers_off = 2131231962;

    public static int new_log_entry_spoilers_on = 2131231963;

    public static int new_log_entry_spoilers_scream = 2131231964;

    public static int news_background = 2131231965;

    public static int news_image_background = 2131231966;

    public static int notifications_background = 2131231979;

    public static int notify_android = 2131231980;

    public static int notify_muted = 2131231981;

    public static int notify_off = 2131231982;

    public static int notify_on = 2131231983;

    public static int on_lb_logo_android = 2131231987;

    public static int onward = 2131231988;

    public static int original_list = 2131231990;

    public static int outline_drag_indicator_24 = 2131231991;

    public static int own_badge_background = 2131231992;

    public static int panel_button_lists = 2131231993;

    public static int panel_button_members = 2131231994;

    public static int panel_button_reviews = 2131231995;

    public static int panorama_24px = 2131231996;

    public static int parasite = 2131231997;

    public static int patron_attachment = 2131231998;

    public static int patron_upgrade_badge = 2131231999;

    public static int person_add = 2131232000;

    public static int person_remove = 2131232001;

    public static int pill_button_background = 2131232002;

    public static int planner_banner_ad_pt_24px = 2131232004;

    public static int play_white_round = 2131232005;

    public static int player_close = 2131232006;

    public static int player_pip = 2131232007;

    public static int popup_menu_background = 2131232025;

    public static int poster_background = 2131232026;

    public static int poster_border = 2131232027;

    public static int poster_half = 2131232028;

    public static int poster_overlay_24pt = 2131232029;

    public static int poster_overlay_2pt = 2131232030;

    public static int poster_overlay_3pt = 2131232031;

    public static int poster_overlay_4pt = 2131232032;

    public static int poster_overlay_8pt = 2131232033;

    public static int poster_review = 2131232034;

    public static int poster_rewatch = 2131232035;

    public static int poster_star = 2131232036;

    public static int pro_attachment = 2131232038;

    public static int pro_background = 2131232039;

    public static int pro_upgrade_badge = 2131232040;

    public static int pulse_border = 2131232041;

    public static int purchase_success_background = 2131232042;

    public static int radio_fake = 2131232084;

    public static int ranking_background = 2131232085;

    public static int rating_fire_large_left = 2131232086;

    public static int rating_fire_large_left_color = 2131232087;

    public static int rating_fire_large_right = 2131232088;

    public static int rating_fire_large_right_color = 2131232089;

    public static int rating_half = 2131232090;

    public static int rating_leaf_large_left = 2131232091;

    public static int rating_leaf_large_left_color = 2131232092;

    public static int rating_leaf_large_right = 2131232093;

    public static int rating_leaf_large_right_color = 2131232094;

    public static int rating_like = 2131232095;

    public static int rating_star = 2131232096;

    public static int rating_star_large_left = 2131232097;

    public static int rating_star_large_right = 2131232098;

    public static int rental_item_backdrop = 2131232099;

    public static int review_half = 2131232100;

    public static int review_like = 2131232101;

    public static int review_likes = 2131232102;

    public static int review_likes_off = 2131232103;

    public static int review_likes_on = 2131232104;

    public static int review_star = 2131232105;

    public static int reviews_unavailable = 2131232106;

    public static int ripley = 2131232107;

    public static int rounded_corner_background = 2131232108;

    public static int rounded_more_horiz_24 = 2131232110;

    public static int scrim = 2131232111;

    public static int scroll_button_background = 2131232112;

    public static int search_item_pill = 2131232113;

    public static int search_item_pill_rounded = 2131232114;

    public static int section_diary = 2131232115;

    public static int section_films = 2131232116;

    public static int section_lists = 2131232117;

    public static int section_reviews = 2131232118;

    public static int section_settings = 2131232119;

    public static int section_timeline = 2131232120;

    public static int section_user = 2131232121;

    public static int share_star = 2131232122;

    public static int share_star_half = 2131232123;

    public static int shortcuts_add = 2131232124;

    public static int shortcuts_search = 2131232125;

    public static int shortcuts_watchlist = 2131232126;

    public static int show_more = 2131232127;

    public static int sign_in_ex_machina = 2131232128;

    public static int signin_prometheus = 2131232129;

    public static int snackbar_background_error = 2131232155;

    public static int snackbar_background_neutral = 2131232156;

    public static int snackbar_background_success = 2131232157;

    public static int spoiler = 2131232158;

    public static int spoiler_background = 2131232159;

    public static int spoilers_cliff_booth = 2131232160;

    public static int spoilers_cliff_booth_active = 2131232161;

    public static int spoilers_jackass = 2131232162;

    public static int spoilers_jackass_active = 2131232163;

    public static int spoilers_scream = 2131232164;

    public static int spoilers_scream_active = 2131232165;

    public static int stat_watches = 2131232166;

    public static int stat_watches_blue = 2131232167;

    public static int story_background = 2131232168;

    public static int tab = 2131232169;

    public static int tab_default = 2131232170;

    public static int tab_indicator_dot = 2131232171;

    public static int tab_indicator_dot_default = 2131232172;

    public static int tab_indicator_dot_selected = 2131232173;

    public static int tab_selected = 2131232174;

    public static int tag_nose = 2131232175;

    public static int tag_nose_compat = 2131232176;

    public static int tag_tail = 2131232177;

    public static int tag_tail_compat = 2131232178;

    public static int thanks = 2131232180;

    public static int top500 = 2131232184;

    public static int tour_activity = 2131232185;

    public static int tour_button = 2131232186;

    public static int tour_button_bottom = 2131232187;

    public static int tour_button_top = 2131232188;

    public static int tour_diary = 2131232189;

    public static int tour_gradient = 2131232190;

    public static int tour_lists = 2131232191;

    public static int tour_rate = 2131232192;

    public static int tour_review = 2131232193;

    public static int upgrade_card_background = 2131232281;

    public static int upgrade_done_button_background = 2131232282;

    public static int video_library = 2131232283;

    public static int video_store_banner_rent_from = 2131232284;

    public static int video_store_logo = 2131232285;

    public static int video_store_payment_background = 2131232286;

    public static int video_store_striped = 2131232287;

    public static int video_tape = 2131232288;

    public static int view_poster = 2131232289;

    public static int wargames = 2131232294;

    public static int warning = 2131232295;

    public static int watch_button_background = 2131232296;

    public static int watch_more = 2131232297;

    public static int year_in_review_graph = 2131232298;

    public static int ic_close_white_24dp = 2131232299;
  }

  public static final class font {
    private font() {}

    public static int graphik_app_bold = 2131296256;

    public static int graphik_app_extra_light = 2131296257;

    public static int graphik_app_regular = 2131296258;

    public static int graphik_app_regular_italic = 2131296259;

    public static int graphik_app_semibold = 2131296260;

    public static int graphik_app_semibold_italic = 2131296261;
  }

  public static final class id {
    private id() {}

    public static int action_carousel = 2131361856;

    public static int action_copyBio = 2131361859;

    public static int action_copyDescription = 2131361860;

    public static int action_copyTagline = 2131361861;

    public static int action_copy_title = 2131361862;

    public static int action_copy_title_and_year = 2131361863;

    public static int action_custom_image = 2131361864;

    public static int action_delete = 2131361865;

    public static int action_edit = 2131361867;

    public static int action_filter = 2131361868;

    public static int action_more = 2131361875;

    public static int action_report = 2131361876;

    public static int action_save = 2131361877;

    public static int action_search = 2131361878;

    public static int action_settings = 2131361879;

    public static int action_share = 2131361880;

    public static int action_subscribe = 2131361881;

    public static int action_video_store_library = 2131361883;

    public static int activity = 2131361885;

    public static int activityIndicator = 2131361886;

    public static int activity_indicator = 2131361888;

    public static int activity_row = 2131361889;

    public static int ad_compose_view = 2131361891;

    public static int ad_container = 2131361892;

    public static int addView = 2131361903;

    public static int add_date = 2131361904;

    public static int ads_intro = 2131361908;

    public static int adult_badge = 2131361909;

    public static int advanced_settings = 2131361911;

    public static int adview_film = 2131361912;

    public static int advisory_text = 2131361913;

    public static int allReviewsButton = 2131361918;

    public static int all_text_view = 2131361920;

    public static int apng_view = 2131361930;

    public static int app_bar = 2131361931;

    public static int appbar = 2131361934;

    public static int artwork_credit = 2131361953;

    public static int artwork_credit_container = 2131361954;

    public static int artwork_layout = 2131361955;

    public static int artwork_title = 2131361956;

    public static int auth_settings_button = 2131361960;

    public static int avatar = 2131361970;

    public static int avatarDescription = 2131361971;

    public static int avatar_layout = 2131361972;

    public static int avatar_placeholder = 2131361973;

    public static int averageRating = 2131361974;

    public static int back_button = 2131361975;

    public static int backdrop = 2131361976;

    public static int backdropGradientView = 2131361977;

    public static int background_image = 2131361979;

    public static int background_layout = 2131361981;

    public static int badge = 2131361983;

    public static int badge1 = 2131361984;

    public static int banner_view = 2131361994;

    public static int bg1 = 2131362001;

    public static int bg2 = 2131362002;

    public static int bio = 2131362004;

    public static int bio_edit_text = 2131362005;

    public static int blockquoteButton = 2131362007;

    public static int boldButton = 2131362010;

    public static int bottomDivider = 2131362012;

    public static int bottomSpacer = 2131362013;

    public static int bottom_divider = 2131362015;

    public static int bottom_navigation = 2131362016;

    public static int bottom_sheet_drag_handle = 2131362017;

    public static int browse_by_list_view = 2131362022;

    public static int browse_view = 2131362023;

    public static int button = 2131362037;

    public static int button_account_default = 2131362047;

    public static int button_account_default_checkmark = 2131362048;

    public static int button_account_default_icon = 2131362049;

    public static int button_account_default_label = 2131362050;

    public static int button_add_to_list = 2131362051;

    public static int button_anyone = 2131362052;

    public static int button_anyone_checkmark = 2131362053;

    public static int button_block = 2131362054;

    public static int button_block_member = 2131362055;

    public static int button_carousel = 2131362056;

    public static int button_change_backdrop = 2131362057;

    public static int button_change_poster = 2131362058;

    public static int button_clone = 2131362059;

    public static int button_cloned_from = 2131362060;

    public static int button_close_friends = 2131362061;

    public static int button_create_account = 2131362062;

    public static int button_default = 2131362063;

    public static int button_default_checkmark = 2131362064;

    public static int button_default_icon = 2131362065;

    public static int button_default_label = 2131362066;

    public static int button_delete = 2131362067;

    public static int button_edit = 2131362068;

    public static int button_edit_draft = 2131362069;

    public static int button_follow = 2131362070;

    public static int button_friends = 2131362071;

    public static int button_friends_checkmark = 2131362072;

    public static int button_go_to_film = 2131362077;

    public static int button_instagram = 2131362078;

    public static int button_like = 2131362079;

    public static int button_open_tour = 2131362080;

    public static int button_private_note = 2131362082;

    public static int button_public = 2131362083;

    public static int button_public_checkmark = 2131362084;

    public static int button_qr_code = 2131362085;

    public static int button_rate = 2131362086;

    public static int button_remove_from_list = 2131362087;

    public static int button_report = 2131362088;

    public static int button_review = 2131362089;

    public static int button_share = 2131362090;

    public static int button_show_member_activity = 2131362091;

    public static int button_show_your_activity = 2131362092;

    public static int button_sign_in = 2131362093;

    public static int button_stats = 2131362094;

    public static int button_text = 2131362095;

    public static int button_view_poster = 2131362096;

    public static int button_watch = 2131362097;

    public static int button_watchlist = 2131362098;

    public static int button_you = 2131362099;

    public static int button_you_checkmark = 2131362100;

    public static int buttons = 2131362101;

    public static int buttons_container = 2131362102;

    public static int card = 2131362108;

    public static int card_badge_image = 2131362109;

    public static int card_banner = 2131362110;

    public static int card_banner_body = 2131362111;

    public static int card_banner_button = 2131362112;

    public static int card_banner_price = 2131362113;

    public static int card_banner_renew = 2131362114;

    public static int card_body = 2131362115;

    public static int card_surface = 2131362118;

    public static int card_view = 2131362119;

    public static int carousel_view = 2131362120;

    public static int cast_button = 2131362122;

    public static int change_app_icons = 2131362145;

    public static int change_backdrop_button = 2131362146;

    public static int change_password_button = 2131362147;

    public static int change_poster_button = 2131362148;

    public static int checkBox = 2131362149;

    public static int checkmark = 2131362152;

    public static int chevron = 2131362153;

    public static int chevron_right = 2131362154;

    public static int clear_date_button = 2131362157;

    public static int cloned_button = 2131362162;

    public static int close_button = 2131362164;

    public static int collaborators_view = 2131362169;

    public static int commentLabel = 2131362172;

    public static int comments_container = 2131362173;

    public static int comments_footer = 2131362174;

    public static int comments_footer_icon = 2131362175;

    public static int comments_footer_text = 2131362176;

    public static int confirm_password = 2131362181;

    public static int confirm_password_wrapper = 2131362182;

    public static int container = 2131362185;

    public static int content = 2131362189;

    public static int content_container = 2131362191;

    public static int content_layout = 2131362192;

    public static int content_scroll_view = 2131362193;

    public static int contents_container = 2131362194;

    public static int contribution_item_poster = 2131362197;

    public static int country_container = 2131362202;

    public static int country_name = 2131362203;

    public static int crew = 2131362205;

    public static int current_password = 2131362207;

    public static int current_password_wrapper = 2131362208;

    public static int custom_posters_section = 2131362211;

    public static int date_container = 2131362214;

    public static int date_value_label = 2131362216;

    public static int date_view = 2131362217;

    public static int delete_languages_models = 2131362222;

    public static int description = 2131362225;

    public static int descriptionView = 2131362226;

    public static int description_layout = 2131362227;

    public static int description_text_view = 2131362228;

    public static int diary_row = 2131362236;

    public static int director_label = 2131362239;

    public static int director_view = 2131362240;

    public static int disable_account = 2131362245;

    public static int dismiss_button = 2131362249;

    public static int displayname = 2131362250;

    public static int divider = 2131362251;

    public static int divider0 = 2131362252;

    public static int divider1 = 2131362253;

    public static int divider2 = 2131362254;

    public static int divider3 = 2131362255;

    public static int divider4 = 2131362256;

    public static int divider5 = 2131362257;

    public static int divider_binding = 2131362258;

    public static int divider_include = 2131362259;

    public static int divider_with_top_offset = 2131362260;

    public static int draft_label = 2131362261;

    public static int draft_mode = 2131362262;

    public static int drag_handle = 2131362271;

    public static int editText = 2131362279;

    public static int editTextInput = 2131362280;

    public static int edit_list_fragment_root = 2131362281;

    public static int editor = 2131362284;

    public static int editorToolbar = 2131362285;

    public static int emailAddress = 2131362287;

    public static int email_address = 2131362288;

    public static int email_field = 2131362289;

    public static int email_field_wrapper = 2131362290;

    public static int email_input_layout = 2131362291;

    public static int empty_quote_view = 2131362294;

    public static int empty_shelf_view = 2131362295;

    public static int empty_title_view = 2131362296;

    public static int empty_title_view1 = 2131362297;

    public static int empty_title_view2 = 2131362298;

    public static int empty_title_view4 = 2131362299;

    public static int empty_view = 2131362300;

    public static int enter_code_button = 2131362312;

    public static int entries_button = 2131362314;

    public static int entries_header_text_view = 2131362315;

    public static int entries_recycler_view = 2131362316;

    public static int exclude = 2131362323;

    public static int expand_comment = 2131362376;

    public static int expanded_bio = 2131362377;

    public static int expiry = 2131362380;

    public static int extra_details_content = 2131362381;

    public static int extra_details_tabs = 2131362382;

    public static int fab = 2131362383;

    public static int fab_container = 2131362390;

    public static int fadeWatchedSwitch = 2131362392;

    public static int family_name = 2131362393;

    public static int family_name_layout = 2131362394;

    public static int favorite_film_poster = 2131362395;

    public static int favoritesPosterLayout = 2131362396;

    public static int filmButton = 2131362401;

    public static int filmNameLabel = 2131362402;

    public static int filmReviewsWrapper = 2131362403;

    public static int filmTitleView = 2131362404;

    public static int film_call_to_actions_compose = 2131362405;

    public static int film_content = 2131362406;

    public static int film_description = 2131362407;

    public static int film_extra_details = 2131362408;

    public static int film_header = 2131362409;

    public static int film_histogram = 2131362410;

    public static int film_inline_hunt_item = 2131362411;

    public static int film_name = 2131362412;

    public static int film_news = 2131362413;

    public static int film_openin = 2131362414;

    public static int film_poster = 2131362415;

    public static int film_recentStories = 2131362416;

    public static int film_related = 2131362417;

    public static int film_relationship = 2131362418;

    public static int film_relationship_avatar_view = 2131362419;

    public static int film_relationship_label_title = 2131362420;

    public static int film_relationship_rating_view = 2131362421;

    public static int film_reviewtabs = 2131362422;

    public static int film_showtimes_and_tickets = 2131362423;

    public static int film_similar_to = 2131362424;

    public static int film_statistics = 2131362425;

    public static int film_watched = 2131362426;

    public static int film_watchedby = 2131362427;

    public static int film_watchlisted = 2131362428;

    public static int film_wheretowatch = 2131362429;

    public static int film_year = 2131362430;

    public static int films_root_container = 2131362431;

    public static int films_row = 2131362432;

    public static int find_film_activity_root = 2131362433;

    public static int flag_icon = 2131362443;

    public static int followButton = 2131362446;

    public static int follow_button = 2131362447;

    public static int follow_view = 2131362448;

    public static int followers_row = 2131362449;

    public static int following_row = 2131362450;

    public static int footer = 2131362451;

    public static int form_container = 2131362453;

    public static int forward_arrow = 2131362454;

    public static int fragment = 2131362455;

    public static int fragment_container = 2131362456;

    public static int fragment_view = 2131362458;

    public static int free_desc = 2131362459;

    public static int free_desc2 = 2131362460;

    public static int free_desc3 = 2131362461;

    public static int free_desc4 = 2131362462;

    public static int genre_resolution_text = 2131362465;

    public static int genre_selection = 2131362466;

    public static int genre_selection_bar = 2131362467;

    public static int given_name = 2131362470;

    public static int given_name_layout = 2131362471;

    public static int go_button = 2131362473;

    public static int gradient_view = 2131362475;

    public static int handle = 2131362482;

    public static int has_notes_icon = 2131362484;

    public static int header = 2131362485;

    public static int headerImageView = 2131362486;

    public static int header_bottom_barrier = 2131362487;

    public static int header_image_view = 2131362488;

    public static int header_separator = 2131362489;

    public static int header_text = 2131362490;

    public static int header_view = 2131362492;

    public static int hint_label = 2131362498;

    public static int home_header = 2131362501;

    public static int ic_start_imageview = 2131362546;

    public static int ic_start_imageview_0 = 2131362547;

    public static int ic_start_imageview_1 = 2131362548;

    public static int ic_start_imageview_2 = 2131362549;

    public static int ic_start_imageview_3 = 2131362550;

    public static int ic_start_imageview_4 = 2131362551;

    public static int icon = 2131362552;

    public static int icons_container = 2131362557;

    public static int image = 2131362561;

    public static int imageView = 2131362562;

    public static int image_view = 2131362565;

    public static int include = 2131362568;

    public static int include2 = 2131362569;

    public static int include_3 = 2131362570;

    public static int include_toolbar = 2131362571;

    public static int included_toolbar = 2131362573;

    public static int info_buttons = 2131362576;

    public static int info_container = 2131362577;

    public static int instagram_avatar_container = 2131362579;

    public static int instagram_avatar_view = 2131362580;

    public static int instagram_director_title_view = 2131362581;

    public static int instagram_poster_shadow = 2131362582;

    public static int instagram_poster_view = 2131362583;

    public static int instagram_rating_view = 2131362584;

    public static int instagram_title_view = 2131362585;

    public static int isFollowingTextView = 2131362592;

    public static int italicsButton = 2131362595;

    public static int item_content = 2131362597;

    public static int item_recycler_view = 2131362598;

    public static int items_duration = 2131362600;

    public static int items_list = 2131362601;

    public static int join_button = 2131362602;

    public static int journal_logo_image_view = 2131362603;

    public static int label = 2131362607;

    public static int large = 2131362609;

    public static int layout_button = 2131362611;

    public static int layout_container = 2131362612;

    public static int leftLabel = 2131362614;

    public static int left_column = 2131362616;

    public static int left_label = 2131362617;

    public static int zalsanex_video_store = 2131362619;

    public static int likeButton = 2131362621;

    public static int likeCountView = 2131362622;

    public static int likeCountWrapper = 2131362623;

    public static int like_button = 2131362624;

    public static int like_button_label = 2131362625;

    public static int likedLabel = 2131362626;

    public static int liked_items_recycler_view = 2131362627;

    public static int liked_reviews_container = 2131362628;

    public static int liked_title = 2131362629;

    public static int likes_row = 2131362630;

    public static int linear_layout = 2131362634;

    public static int linkButton = 2131362635;

    public static int list = 2131362636;

    public static int listPositionEditText = 2131362638;

    public static int listPositionView = 2131362639;

    public static int listView = 2131362640;

    public static int list_backdrop_container = 2131362641;

    public static int list_backdrop_imageview = 2131362642;

    public static int list_body_text_view = 2131362643;

    public static int list_comments_view = 2131362644;

    public static int list_coordinator_layout = 2131362645;

    public static int list_description_text_view = 2131362646;

    public static int list_entries_layout = 2131362647;

    public static int list_name = 2131362649;

    public static int list_name_layout = 2131362650;

    public static int list_position_label = 2131362651;

    public static int list_previews_view = 2131362652;

    public static int list_recycler_view = 2131362653;

    public static int list_title_text_view = 2131362654;

    public static int list_view = 2131362655;

    public static int listsButton = 2131362656;

    public static int lists_row = 2131362657;

    public static int lists_view = 2131362658;

    public static int loading_container = 2131362663;

    public static int loading_message = 2131362665;

    public static int loading_spinner = 2131362666;

    public static int location = 2131362668;

    public static int loggedinheader = 2131362669;

    public static int loggedoutheader = 2131362670;

    public static int login_buttons = 2131362671;

    public static int login_buttons_container = 2131362672;

    public static int login_form = 2131362673;

    public static int login_signin = 2131362674;

    public static int login_window_background = 2131362675;

    public static int logo = 2131362676;

    public static int main_content = 2131362680;

    public static int main_content_container = 2131362681;

    public static int manage_email_notifications = 2131362682;

    public static int manage_push_notifications = 2131362683;

    public static int manage_subscriptions = 2131362684;

    public static int marketing_label = 2131362685;

    public static int marketing_note = 2131362686;

    public static int marketing_row = 2131362687;

    public static int marketing_switch = 2131362688;

    public static int mask = 2131362690;

    public static int medium = 2131362904;

    public static int memberDivider = 2131362905;

    public static int memberLocationTextView = 2131362906;

    public static int memberTwitterTextView = 2131362907;

    public static int memberWebsiteTextView = 2131362908;

    public static int member_avatar = 2131362909;

    public static int member_container = 2131362910;

    public static int member_description = 2131362911;

    public static int member_favorites = 2131362912;

    public static int member_featured_list = 2131362913;

    public static int member_header = 2131362914;

    public static int member_histogram = 2131362915;

    public static int member_label = 2131362916;

    public static int member_pinned_lists = 2131362917;

    public static int member_pinned_reviews = 2131362918;

    public static int member_recent_activity = 2131362919;

    public static int member_recent_activity_layout = 2131362920;

    public static int member_recent_activity_poster_layout = 2131362921;

    public static int member_recent_stories = 2131362922;

    public static int member_statistics = 2131362923;

    public static int member_status = 2131362924;

    public static int member_team_members = 2131362925;

    public static int member_username = 2131362926;

    public static int memoriam_container = 2131362927;

    public static int memoriam_text_view = 2131362928;

    public static int message_edit_text = 2131362931;

    public static int message_input_layout = 2131362932;

    public static int metadataView = 2131362934;

    public static int modern_views_label = 2131362940;

    public static int modern_views_switch = 2131362941;

    public static int moreContentView = 2131362948;

    public static int more_activity_row = 2131362949;

    public static int more_button = 2131362950;

    public static int name = 2131363044;

    public static int nav_activity = 2131363050;

    public static int nav_host = 2131363052;

    public static int nav_log = 2131363054;

    public static int nav_popular = 2131363055;

    public static int nav_profile = 2131363056;

    public static int nav_row_chevron = 2131363057;

    public static int nav_search = 2131363058;

    public static int nav_welcome = 2131363059;

    public static int nearby_sessions_found_label = 2131363070;

    public static int new_from_friends_chevron = 2131363074;

    public static int new_from_friends_header = 2131363075;

    public static int new_from_friends_layout = 2131363076;

    public static int new_from_friends_recycler_view = 2131363077;

    public static int new_from_friends_title = 2131363078;

    public static int new_password = 2131363079;

    public static int new_password_wrapper = 2131363080;

    public static int news_body = 2131363081;

    public static int news_body_container = 2131363082;

    public static int news_card_view = 2131363083;

    public static int news_image_view = 2131363084;

    public static int news_short_description = 2131363085;

    public static int news_title = 2131363086;

    public static int no_film_add_view = 2131363089;

    public static int no_film_background = 2131363090;

    public static int no_film_item_content = 2131363091;

    public static int number_of_films = 2131363098;

    public static int number_of_items_text_view = 2131363099;

    public static int number_of_logs = 2131363100;

    public static int oneStarRating = 2131363108;

    public static int overlay_content = 2131363132;

    public static int own_badge_label = 2131363134;

    public static int pane_reviews_pulse_view = 2131363136;

    public static int panel_lists = 2131363137;

    public static int panel_lists_count = 2131363138;

    public static int panel_lists_image = 2131363139;

    public static int panel_lists_title = 2131363140;

    public static int panel_members = 2131363141;

    public static int panel_members_count = 2131363142;

    public static int panel_members_image = 2131363143;

    public static int panel_members_title = 2131363144;

    public static int panel_reviews = 2131363145;

    public static int panel_reviews_count = 2131363146;

    public static int panel_reviews_image = 2131363147;

    public static int panel_reviews_title = 2131363148;

    public static int password = 2131363154;

    public static int password_field = 2131363155;

    public static int password_input_layout = 2131363156;

    public static int password_wrapper = 2131363158;

    public static int patron = 2131363161;

    public static int peopleButton = 2131363163;

    public static int percentWatched = 2131363165;

    public static int percent_watched_container = 2131363166;

    public static int percent_watched_text_view = 2131363167;

    public static int pinnedRecyclerView = 2131363169;

    public static int pip_button = 2131363170;

    public static int playerView = 2131363171;

    public static int player_view = 2131363172;

    public static int policy_buttons_view = 2131363201;

    public static int popular = 2131363203;

    public static int popular_films_adview = 2131363204;

    public static int popular_films_signed_in_swipe_refresh = 2131363205;

    public static int popular_this_week_chevron = 2131363206;

    public static int popular_this_week_grid_recycler_view = 2131363207;

    public static int popular_this_week_header = 2131363208;

    public static int popular_this_week_layout = 2131363209;

    public static int popular_this_week_recycler_view = 2131363210;

    public static int popular_this_week_title = 2131363211;

    public static int popular_with_friends_chevron = 2131363212;

    public static int popular_with_friends_header = 2131363213;

    public static int popular_with_friends_layout = 2131363214;

    public static int popular_with_friends_recycler_view = 2131363215;

    public static int popular_with_friends_title = 2131363216;

    public static int poster = 2131363219;

    public static int posterImageView = 2131363220;

    public static int posterView = 2131363221;

    public static int poster_and_review_container = 2131363222;

    public static int poster_image_view = 2131363223;

    public static int poster_modes_description = 2131363224;

    public static int poster_modes_spinner = 2131363225;

    public static int poster_view = 2131363226;

    public static int posters = 2131363227;

    public static int posters_recycler_view = 2131363228;

    public static int pref_title_container = 2131363229;

    public static int privacy = 2131363235;

    public static int privacy_button = 2131363236;

    public static int privacy_button_container = 2131363237;

    public static int privacy_choices = 2131363238;

    public static int privacy_icon = 2131363239;

    public static int privacy_label = 2131363241;

    public static int privacy_notice = 2131363242;

    public static int privacy_policy_description = 2131363243;

    public static int privacy_policy_section = 2131363244;

    public static int privacy_policy_spinner = 2131363245;

    public static int privateNoteIconView = 2131363246;

    public static int private_button = 2131363247;

    public static int private_icon = 2131363248;

    public static int pro = 2131363249;

    public static int product_backdrop = 2131363250;

    public static int product_details_container = 2131363251;

    public static int profile = 2131363252;

    public static int profileScrollView = 2131363253;

    public static int profile_bluesky_button = 2131363254;

    public static int profile_facebook_button = 2131363255;

    public static int profile_imdb_button = 2131363256;

    public static int profile_instagram_button = 2131363257;

    public static int profile_links_container = 2131363258;

    public static int profile_location_site_container = 2131363259;

    public static int profile_threads_button = 2131363260;

    public static int profile_tiktok_button = 2131363261;

    public static int profile_twitter_button = 2131363262;

    public static int profile_youtube_button = 2131363263;

    public static int progressBar = 2131363264;

    public static int pronoun = 2131363269;

    public static int pronoun_spinner = 2131363270;

    public static int radio_group = 2131363278;

    public static int rankedButton = 2131363279;

    public static int rankingView = 2131363280;

    public static int rateStar1 = 2131363281;

    public static int rateStar10 = 2131363282;

    public static int rateStar2 = 2131363283;

    public static int rateStar3 = 2131363284;

    public static int rateStar4 = 2131363285;

    public static int rateStar5 = 2131363286;

    public static int rateStar6 = 2131363287;

    public static int rateStar7 = 2131363288;

    public static int rateStar8 = 2131363289;

    public static int rateStar9 = 2131363290;

    public static int rateView = 2131363291;

    public static int rateWrapper = 2131363292;

    public static int ratingAndPrivacyLayout = 2131363293;

    public static int ratingView = 2131363294;

    public static int rating_classification = 2131363295;

    public static int rating_view = 2131363296;

    public static int rating_view_label = 2131363297;

    public static int ratings = 2131363298;

    public static int ratingsToggleIcon = 2131363299;

    public static int ratingsView = 2131363300;

    public static int ratingsViewWrapper = 2131363301;

    public static int recycler_view = 2131363304;

    public static int redoButton = 2131363305;

    public static int release_year = 2131363306;

    public static int release_year_and_directed_by_container = 2131363307;

    public static int release_year_label = 2131363308;

    public static int release_year_label_separator = 2131363309;

    public static int removeView = 2131363310;

    public static int remove_ads_button = 2131363311;

    public static int remove_film_button = 2131363312;

    public static int replies_description = 2131363313;

    public static int replies_spinner = 2131363314;

    public static int report_button = 2131363316;

    public static int report_member_blurb = 2131363318;

    public static int report_reason = 2131363319;

    public static int report_reason_error = 2131363320;

    public static int report_reason_layout = 2131363321;

    public static int report_reason_option = 2131363322;

    public static int resend_email_validation_button = 2131363323;

    public static int reset_password_button = 2131363324;

    public static int restore_button = 2131363326;

    public static int review = 2131363330;

    public static int reviewIcon = 2131363331;

    public static int reviewLabel = 2131363332;

    public static int reviewLikesIconView = 2131363333;

    public static int reviewTextView = 2131363334;

    public static int review_action_buttons = 2131363335;

    public static int review_backdrop_container = 2131363336;

    public static int review_backdrop_imageview = 2131363337;

    public static int review_content = 2131363338;

    public static int review_fragment = 2131363339;

    public static int review_header = 2131363340;

    public static int review_header_fragment = 2131363341;

    public static int review_likes = 2131363342;

    public static int review_tags = 2131363343;

    public static int review_tappable_view = 2131363344;

    public static int review_text_view = 2131363345;

    public static int review_view = 2131363346;

    public static int review_visibility_description = 2131363347;

    public static int reviewsButton = 2131363348;

    public static int reviewsUnavailableCompose = 2131363349;

    public static int reviews_row = 2131363350;

    public static int rewatch_button = 2131363353;

    public static int rewatch_button_container = 2131363354;

    public static int rightLabel = 2131363356;

    public static int right_chevron = 2131363358;

    public static int role = 2131363361;

    public static int root = 2131363362;

    public static int root_linear_layout = 2131363364;

    public static int row_content = 2131363367;

    public static int runtime_view = 2131363370;

    public static int saving_progress = 2131363373;

    public static int scrollView = 2131363380;

    public static int scroll_to_bottom_button = 2131363381;

    public static int scroll_to_top_button = 2131363382;

    public static int scroll_view = 2131363383;

    public static int scroll_view_linear_layout = 2131363384;

    public static int search = 2131363386;

    public static int searchResultsWrapper = 2131363387;

    public static int search_bar = 2131363389;

    public static int search_container = 2131363392;

    public static int search_results_wrapper = 2131363397;

    public static int search_term = 2131363399;

    public static int search_term_type = 2131363400;

    public static int search_term_type_container = 2131363401;

    public static int search_terms_recycler_view = 2131363402;

    public static int search_view = 2131363403;

    public static int sectionTitle = 2131363406;

    public static int section_divider = 2131363407;

    public static int section_title = 2131363408;

    public static int selection_label = 2131363415;

    public static int selection_label_container = 2131363416;

    public static int send_logs = 2131363418;

    public static int separator = 2131363419;

    public static int services_container = 2131363420;

    public static int settingsText = 2131363421;

    public static int settings_avatar = 2131363422;

    public static int settings_connections = 2131363423;

    public static int settings_crew = 2131363424;

    public static int settings_favorite = 2131363425;

    public static int settings_favorites_list_view = 2131363426;

    public static int settings_header = 2131363427;

    public static int settings_profile = 2131363428;

    public static int share_policy_icon = 2131363429;

    public static int sign_in_button = 2131363441;

    public static int sign_out_button = 2131363442;

    public static int signin_button = 2131363443;

    public static int site_url_label = 2131363445;

    public static int site_url_switch = 2131363446;

    public static int small = 2131363472;

    public static int snack_coordinator = 2131363473;

    public static int some_description = 2131363479;

    public static int spinner = 2131363484;

    public static int spoilerView = 2131363488;

    public static int spoiler_image_view = 2131363489;

    public static int spoiler_view = 2131363490;

    public static int spoilersSwitch = 2131363491;

    public static int spoilersView = 2131363492;

    public static int spoilers_button = 2131363493;

    public static int spoilers_button_container = 2131363494;

    public static int star_rating = 2131363503;

    public static int star_rating_binding = 2131363504;

    public static int stats_row = 2131363514;

    public static int status_info_label = 2131363516;

    public static int storyIcon = 2131363520;

    public static int story_body = 2131363521;

    public static int story_card_view = 2131363522;

    public static int story_image_container = 2131363523;

    public static int story_image_view = 2131363524;

    public static int story_title = 2131363525;

    public static int subscription_divider = 2131363530;

    public static int subscription_terms = 2131363531;

    public static int subtitle = 2131363532;

    public static int subtitleView = 2131363533;

    public static int subtitle_view = 2131363534;

    public static int suggestion_film_view = 2131363535;

    public static int summary_view = 2131363536;

    public static int supplierImageView = 2131363537;

    public static int swipe_refresh = 2131363540;

    public static int swiperefresh = 2131363541;

    public static int tabDivider = 2131363544;

    public static int tab_item_friends = 2131363547;

    public static int tab_item_liked = 2131363548;

    public static int tab_item_popular = 2131363549;

    public static int tab_item_you = 2131363550;

    public static int tab_layout_container = 2131363551;

    public static int tabs = 2131363552;

    public static int tagButton = 2131363553;

    public static int tagLabel = 2131363554;

    public static int tag_edit_text_view = 2131363560;

    public static int tag_middle = 2131363561;

    public static int tag_nose = 2131363562;

    public static int tag_tail = 2131363569;

    public static int taglineView = 2131363574;

    public static int tags_container = 2131363575;

    public static int tags_label = 2131363576;

    public static int tags_list = 2131363577;

    public static int tags_row = 2131363578;

    public static int terms_of_use = 2131363579;

    public static int terms_of_use_label = 2131363580;

    public static int terms_of_use_switch = 2131363581;

    public static int textView = 2131363590;

    public static int textView2 = 2131363591;

    public static int text_content = 2131363592;

    public static int text_label = 2131363596;

    public static int text_views = 2131363598;

    public static int thumbnail = 2131363607;

    public static int time_label = 2131363609;

    public static int title = 2131363611;

    public static int titleContainer = 2131363612;

    public static int titleView = 2131363614;

    public static int title_container = 2131363615;

    public static int title_stack = 2131363616;

    public static int title_text_view = 2131363618;

    public static int title_view = 2131363619;

    public static int title_view_alternative = 2131363620;

    public static int title_view_main = 2131363621;

    public static int toggle_release_type_button = 2131363623;

    public static int toolbar = 2131363624;

    public static int toolbar_include = 2131363625;

    public static int topSpacer = 2131363630;

    public static int top_250_container = 2131363632;

    public static int top_250_position_label = 2131363633;

    public static int top_500_crown = 2131363634;

    public static int top_app_bar = 2131363635;

    public static int top_divider = 2131363637;

    public static int top_divider_binding = 2131363638;

    public static int top_overlay = 2131363639;

    public static int top_view = 2131363640;

    public static int tour_button_create_account = 2131363642;

    public static int tour_button_sign_in = 2131363643;

    public static int tour_button_skip = 2131363644;

    public static int tour_fragment_container = 2131363645;

    public static int tour_gradient = 2131363646;

    public static int tour_image = 2131363647;

    public static int tour_indicator = 2131363648;

    public static int tour_logo = 2131363649;

    public static int tour_pager = 2131363650;

    public static int tour_rotating_image_view = 2131363651;

    public static int tour_title = 2131363652;

    public static int trailer_button = 2131363653;

    public static int translate_button = 2131363666;

    public static int translatedBy = 2131363667;

    public static int treasure_hunt_container = 2131363668;

    public static int two_fa_button = 2131363672;

    public static int two_fa_field = 2131363673;

    public static int two_fa_input = 2131363674;

    public static int two_fa_wrapper = 2131363675;

    public static int undoButton = 2131363677;

    public static int upgrade_direct = 2131363681;

    public static int upgrade_free = 2131363682;

    public static int upgrade_header = 2131363683;

    public static int upgrade_header_textview = 2131363684;

    public static int upgrade_info = 2131363685;

    public static int upgrade_patron = 2131363686;

    public static int upgrade_pro = 2131363687;

    public static int upgrade_row = 2131363688;

    public static int upgrade_textview = 2131363689;

    public static int upper_gradient = 2131363690;

    public static int userActivityView = 2131363692;

    public static int userBackdrop = 2131363693;

    public static int userButtonsView = 2131363694;

    public static int userInfoWrapper = 2131363695;

    public static int userName = 2131363696;

    public static int userStatus = 2131363697;

    public static int user_backdrop_container = 2131363698;

    public static int user_buttons_view = 2131363699;

    public static int user_name = 2131363700;

    public static int username = 2131363701;

    public static int username_input_layout = 2131363702;

    public static int version_label = 2131363704;

    public static int video_store_banner = 2131363710;

    public static int video_store_banner_container = 2131363711;

    public static int video_store_products_chevron = 2131363712;

    public static int video_store_products_description = 2131363713;

    public static int video_store_products_header = 2131363714;

    public static int video_store_products_layout = 2131363715;

    public static int video_store_products_recycler_view = 2131363716;

    public static int video_store_products_title = 2131363717;

    public static int video_store_row = 2131363718;

    public static int view = 2131363719;

    public static int viewpager = 2131363730;

    public static int watch_button_compose = 2131363735;

    public static int watchedIcon = 2131363736;

    public static int watchlist_row = 2131363737;

    public static int web_view = 2131363739;

    public static int website = 2131363740;

    public static int welcome = 2131363741;

    public static int wrap_go_button = 2131363753;

    public static int wrap_join_button = 2131363754;

    public static int wrap_reset_password_button = 2131363755;

    public static int wrapped_login_buttons = 2131363757;

    public static int yearView = 2131363761;

    public static int year_view = 2131363762;

    public static int yir_banner = 2131363763;

    public static int your_rentals_chevron = 2131363764;

    public static int your_rentals_header = 2131363765;

    public static int your_rentals_layout = 2131363766;

    public static int your_rentals_recycler_view = 2131363767;

    public static int your_rentals_title = 2131363768;

    public static int addLogEntry = 2131363769;

    public static int backgroundImage = 2131363770;

    public static int badgeCotainer = 2131363771;

    public static int clearDateButton = 2131363772;

    public static int comment_policy_footer = 2131363773;

    public static int dateButton = 2131363774;

    public static int dateLabel = 2131363775;

    public static int dateValueLabelLong = 2131363776;

    public static int dateValueLabelShort = 2131363777;

    public static int disclaimer_text = 2131363778;

    public static int edit_review_activity_root = 2131363779;

    public static int errorTextView = 2131363780;

    public static int group_signed_in = 2131363781;

    public static int group_signed_out = 2131363782;

    public static int group_something_went_wrong = 2131363783;

    public static int group_version = 2131363784;

    public static int includes_title = 2131363785;

    public static int initialsTextView = 2131363786;

    public static int legal_links = 2131363787;

    public static int likeLabel = 2131363788;

    public static int memberAvatar = 2131363789;

    public static int memberLabel = 2131363790;

    public static int memberLayout = 2131363791;

    public static int nav_host_fragment_content_system_status = 2131363792;

    public static int nav_popular_films = 2131363793;

    public static int patron_button = 2131363794;

    public static int payment_account_note = 2131363795;

    public static int progress_description = 2131363796;

    public static int progress_indicator = 2131363797;

    public static int rateLabel = 2131363798;

    public static int rent_button = 2131363799;

    public static int rental_actions_container = 2131363800;

    public static int rental_description = 2131363801;

    public static int reviewButton = 2131363802;

    public static int reviewEditor = 2131363803;

    public static int review_label = 2131363804;

    public static int rewatchButton = 2131363805;

    public static int root_frame_layout = 2131363806;

    public static int scroll_to_top_container = 2131363807;

    public static int scroll_view_container = 2131363808;

    public static int spoilersButton = 2131363809;

    public static int terms_of_service_note = 2131363810;

    public static int toolbarTitle = 2131363811;

    public static int top_250_crown = 2131363812;

    public static int top_container = 2131363813;

    public static int top_row_bottom = 2131363814;

    public static int version_number_text_view = 2131363815;

    public static int watch_button_label = 2131363816;

    public static int watch_video_store_button = 2131363817;

    public static int watch_video_store_view = 2131363818;

    public static int edit_text_view = 2131363819;

    public static int web_view_container = 2131363820;
    public static int topOffsetDividerBinding = 2131363821;
    public static int scroll_to_bottom_container = 2131363822;
  }

  public static final class integer {
    private integer() {}

    public static int default_fade_duration = 2131427336;

    public static int nav_anim_dissolve_duration = 2131427412;

    public static int nav_anim_duration = 2131427413;
  }

  public static final class layout {
    private layout() {}

    public static int activity_ad_upgrade = 2131558428;

    public static int activity_add_log_entry = 2131558429;

    public static int activity_add_to_list = 2131558430;

    public static int activity_blank = 2131558431;

    public static int activity_browse = 2131558432;

    public static int activity_dynamic_filter = 2131558433;

    public static int activity_edit_list = 2131558434;

    public static int activity_edit_tags = 2131558435;

    public static int activity_edit_text = 2131558436;

    public static int activity_empty = 2131558437;

    public static int activity_film = 2131558438;

    public static int activity_films = 2131558439;

    public static int activity_filter = 2131558440;

    public static int activity_find_film = 2131558441;

    public static int activity_grid_reviews = 2131558442;

    public static int activity_list = 2131558444;

    public static int activity_login = 2131558445;

    public static int activity_main = 2131558446;

    public static int activity_member_diary = 2131558447;

    public static int activity_member_likes = 2131558448;

    public static int activity_member_lists = 2131558449;

    public static int activity_member_reviews = 2131558450;

    public static int activity_member_stats = 2131558451;

    public static int activity_member_summaries = 2131558452;

    public static int activity_member_tag = 2131558453;

    public static int activity_popular = 2131558454;

    public static int activity_review_comments = 2131558455;

    public static int activity_settings = 2131558456;

    public static int activity_settings_two_fa = 2131558457;

    public static int activity_tabbed = 2131558458;

    public static int activity_upgrade_account = 2131558459;

    public static int activity_video_player = 2131558460;

    public static int alert_report = 2131558462;

    public static int availability_powered_by_footer = 2131558466;

    public static int carousel_empty_view = 2131558473;

    public static int content_add_to_list = 2131558480;

    public static int content_launch_wizard = 2131558482;

    public static int dialog_login = 2131558501;

    public static int dialog_multi_select = 2131558502;

    public static int drawer_header = 2131558503;

    public static int fragment_add_to_list = 2131558524;

    public static int fragment_auth_settings = 2131558525;

    public static int fragment_browse_static_data = 2131558526;

    public static int fragment_carousel_posters = 2131558527;

    public static int fragment_carousel_rate_wrapper = 2131558528;

    public static int fragment_carousel_relationship_buttons = 2131558529;

    public static int fragment_change_poster_backdrop_actions = 2131558530;

    public static int fragment_comment_flag_actions = 2131558531;

    public static int fragment_comment_policy_actions = 2131558532;

    public static int fragment_comments_container = 2131558533;

    public static int fragment_comments_list = 2131558534;

    public static int fragment_contribution_list = 2131558535;

    public static int fragment_contributor_bio = 2131558536;

    public static int fragment_diary_list = 2131558537;

    public static int fragment_edit_list = 2131558538;

    public static int fragment_edit_list_item = 2131558539;

    public static int fragment_edit_list_items = 2131558540;

    public static int fragment_edit_review = 2131558541;

    public static int fragment_film_actions = 2131558542;

    public static int fragment_film_collection_grid = 2131558543;

    public static int fragment_film_description = 2131558544;

    public static int fragment_film_extra_details = 2131558545;

    public static int fragment_film_header = 2131558546;

    public static int fragment_film_open_in = 2131558547;

    public static int fragment_film_ratings = 2131558548;

    public static int fragment_film_relationship = 2131558549;

    public static int fragment_film_releases_section = 2131558550;

    public static int fragment_film_reviews = 2131558551;

    public static int fragment_film_section_list = 2131558552;

    public static int fragment_film_statistics = 2131558553;

    public static int fragment_film_themes = 2131558554;

    public static int fragment_films_carousel = 2131558555;

    public static int fragment_films_collection = 2131558556;

    public static int fragment_filter = 2131558557;

    public static int fragment_host_member_profile = 2131558558;

    public static int fragment_inline_hunt_item = 2131558559;

    public static int fragment_liked_reviews = 2131558560;

    public static int fragment_list = 2131558561;

    public static int fragment_list_actions = 2131558562;

    public static int fragment_list_entry_actions = 2131558563;

    public static int fragment_list_share_policy_actions = 2131558564;

    public static int fragment_load_log_entry = 2131558565;

    public static int fragment_login_join = 2131558566;

    public static int fragment_login_reset_password = 2131558567;

    public static int fragment_login_signin = 2131558568;

    public static int fragment_member_actions = 2131558569;

    public static int fragment_member_description = 2131558570;

    public static int fragment_member_favorites = 2131558571;

    public static int fragment_member_featured_list = 2131558572;

    public static int fragment_member_header = 2131558573;

    public static int fragment_member_network = 2131558574;

    public static int fragment_member_profile = 2131558575;

    public static int fragment_member_recent_activity = 2131558576;

    public static int fragment_member_recent_stories = 2131558577;

    public static int fragment_member_statistics = 2131558578;

    public static int fragment_members_list = 2131558579;

    public static int fragment_notification_settings = 2131558580;

    public static int fragment_password_field = 2131558581;

    public static int fragment_patron_upgrade = 2131558582;

    public static int fragment_payment_info = 2131558583;

    public static int fragment_pinned_lists = 2131558584;

    public static int fragment_pinned_reviews = 2131558585;

    public static int fragment_popular = 2131558586;

    public static int fragment_privacy_policy_actions = 2131558587;

    public static int fragment_private_note = 2131558588;

    public static int fragment_pro_upgrade = 2131558589;

    public static int fragment_related_news = 2131558590;

    public static int fragment_review = 2131558591;

    public static int fragment_review_actions = 2131558592;

    public static int fragment_review_content = 2131558593;

    public static int fragment_review_contents = 2131558594;

    public static int fragment_review_header = 2131558595;

    public static int fragment_review_likes = 2131558596;

    public static int fragment_search = 2131558597;

    public static int fragment_search_list = 2131558598;

    public static int fragment_settings = 2131558599;

    public static int fragment_settings_avatar = 2131558600;

    public static int fragment_settings_connections = 2131558601;

    public static int fragment_settings_crew = 2131558602;

    public static int fragment_settings_email = 2131558603;

    public static int fragment_settings_favorite = 2131558604;

    public static int fragment_settings_header = 2131558605;

    public static int fragment_settings_password = 2131558606;

    public static int fragment_settings_profile = 2131558607;

    public static int fragment_showtimes_and_tickets = 2131558608;

    public static int fragment_signed_in_popular_films = 2131558610;

    public static int fragment_stories = 2131558611;

    public static int fragment_summaries_list = 2131558612;

    public static int fragment_summaries_list_contributions = 2131558613;

    public static int fragment_system_status = 2131558614;

    public static int fragment_tabbed_fragment_container = 2131558615;

    public static int fragment_tag_list = 2131558616;

    public static int fragment_tour = 2131558617;

    public static int fragment_tour_onboarding = 2131558618;

    public static int fragment_tour_page = 2131558619;

    public static int fragment_upgrade_card = 2131558620;

    public static int fragment_upgrade_description = 2131558621;

    public static int fragment_upgrade_direct = 2131558622;

    public static int fragment_upgrade_free = 2131558623;

    public static int fragment_upgrade_info = 2131558624;

    public static int fragment_video_store_collection = 2131558625;

    public static int fragment_video_store_films = 2131558626;

    public static int fragment_video_store_landing = 2131558627;

    public static int fragment_video_store_library = 2131558628;

    public static int fragment_video_store_product_description = 2131558629;

    public static int fragment_video_store_rental = 2131558630;

    public static int fragment_web = 2131558631;

    public static int fragment_welcome = 2131558632;

    public static int fragment_where_to_watch = 2131558633;

    public static int include_dark_divider = 2131558651;

    public static int include_divider = 2131558652;

    public static int include_richeditor_toolbar = 2131558653;

    public static int include_star_rating = 2131558654;

    public static int include_toolbar = 2131558655;

    public static int include_top_offset_divider = 2131558656;

    public static int item_availability_footer = 2131558657;

    public static int item_banner_ad = 2131558658;

    public static int item_button = 2131558659;

    public static int item_carousel_view = 2131558660;

    public static int item_check_row = 2131558661;

    public static int item_checkbox_row = 2131558662;

    public static int item_close_friends_warning = 2131558663;

    public static int item_comment = 2131558664;

    public static int item_contribution = 2131558665;

    public static int item_diary = 2131558666;

    public static int item_diary_header = 2131558667;

    public static int item_edit_text_row = 2131558668;

    public static int item_empty = 2131558669;

    public static int item_empty_view = 2131558670;

    public static int item_favorites_film = 2131558671;

    public static int item_favorites_no_film = 2131558672;

    public static int item_film_contribution = 2131558673;

    public static int item_film_member_summary = 2131558674;

    public static int item_film_theme = 2131558675;

    public static int item_films_grid = 2131558676;

    public static int item_films_list = 2131558677;

    public static int item_header = 2131558678;

    public static int item_hidden_comment = 2131558679;

    public static int item_hint_row = 2131558680;

    public static int item_journal = 2131558681;

    public static int item_likes = 2131558682;

    public static int item_list_entry = 2131558683;

    public static int item_list_entry_edit = 2131558684;

    public static int item_list_header = 2131558685;

    public static int item_list_poster = 2131558686;

    public static int item_list_summary = 2131558687;

    public static int item_list_summary_poster = 2131558688;

    public static int item_list_summary_poster_alone = 2131558689;

    public static int item_list_summary_poster_end = 2131558690;

    public static int item_list_summary_poster_start = 2131558691;

    public static int item_list_title_row = 2131558692;

    public static int item_loading_indicator = 2131558693;

    public static int item_log_entries_grid = 2131558694;

    public static int item_log_entries_horizontal_list = 2131558695;

    public static int item_logentries_review_list = 2131558696;

    public static int item_member_activity_basic = 2131558697;

    public static int item_member_activity_comment = 2131558698;

    public static int item_member_activity_link = 2131558699;

    public static int item_member_activity_list = 2131558700;

    public static int item_member_activity_poster = 2131558701;

    public static int item_member_activity_review = 2131558702;

    public static int item_member_activity_review_content = 2131558703;

    public static int item_member_activity_story = 2131558704;

    public static int item_member_featured_list_poster = 2131558705;

    public static int item_member_film_relationship_icon = 2131558706;

    public static int item_member_review_summary = 2131558707;

    public static int item_member_summary = 2131558708;

    public static int item_member_summary_large = 2131558709;

    public static int item_nanocrowd_attribution = 2131558710;

    public static int item_news = 2131558711;

    public static int item_open_in_pill = 2131558712;

    public static int item_podcast = 2131558713;

    public static int item_product_item = 2131558714;

    public static int item_rated_in_range_row = 2131558715;

    public static int item_rated_row = 2131558716;

    public static int item_related_news = 2131558717;

    public static int item_release_country_info = 2131558718;

    public static int item_release_country_row = 2131558719;

    public static int item_release_date_info = 2131558720;

    public static int item_release_date_row = 2131558721;

    public static int item_rental_includes_header = 2131558722;

    public static int item_search_contribution = 2131558723;

    public static int item_search_film = 2131558724;

    public static int item_search_term = 2131558725;

    public static int item_spacer_row = 2131558726;

    public static int item_spinner = 2131558727;

    public static int item_story_link_summary = 2131558728;

    public static int item_story_link_summary_vertical = 2131558729;

    public static int item_story_summary = 2131558730;

    public static int item_story_summary_vertical = 2131558731;

    public static int item_tag = 2131558732;

    public static int item_tag_row = 2131558733;

    public static int item_team_member_summary = 2131558734;

    public static int item_text_header = 2131558735;

    public static int item_text_header_without_divider = 2131558736;

    public static int item_text_row = 2131558737;

    public static int item_text_switcher_row = 2131558738;

    public static int item_upgrade_card_paragraph = 2131558739;

    public static int item_upgrade_row = 2131558740;

    public static int item_video_store_history = 2131558741;

    public static int item_video_store_home_header = 2131558742;

    public static int item_video_store_product = 2131558743;

    public static int item_video_store_product_item = 2131558744;

    public static int item_video_store_rental = 2131558745;

    public static int item_video_store_shelf = 2131558746;

    public static int item_video_store_shelf_title = 2131558747;

    public static int item_video_store_widget = 2131558748;

    public static int large_action_button_view = 2131558749;

    public static int mission_impossible_video_fragment = 2131558848;

    public static int preference = 2131558921;

    public static int section_popular = 2131558940;

    public static int title_view_holder = 2131558955;

    public static int video_message_fragment = 2131558956;

    public static int view_diary_date = 2131558957;

    public static int view_empty = 2131558958;

    public static int view_instagram_stories = 2131558960;

    public static int view_member_avatar = 2131558961;

    public static int view_member_status = 2131558962;

    public static int view_more_content = 2131558963;

    public static int view_popular_films_grid = 2131558964;

    public static int view_poster = 2131558965;

    public static int view_spoiler = 2131558966;

    public static int view_video_store_button = 2131558967;

    public static int view_video_store_empty_shelf = 2131558968;

    public static int view_video_store_summary = 2131558969;

    public static int activity_auth_settings = 2131558970;

    public static int activity_edit_list_item = 2131558971;

    public static int activity_edit_list_items = 2131558972;

    public static int activity_edit_review = 2131558973;

    public static int activity_launch_wizard = 2131558974;

    public static int activity_member_profile = 2131558975;

    public static int activity_notification_settings = 2131558976;

    public static int activity_rocket_player = 2131558977;

    public static int activity_settings_email = 2131558978;

    public static int activity_settings_password = 2131558979;

    public static int activity_video_store_payment = 2131558980;

    public static int badged_tab = 2131558981;

    public static int fragment_error = 2131558982;

    public static int fragment_films_grid = 2131558983;

    public static int fragment_films_list = 2131558984;

    public static int fragment_list_comments_container = 2131558985;

    public static int fragment_logentries_list = 2131558986;

    public static int fragment_login_artwork = 2131558987;

    public static int fragment_login_background_image = 2131558988;

    public static int fragment_news = 2131558989;

    public static int fragment_review_comments = 2131558990;

    public static int fragment_upgrade_patron = 2131558991;

    public static int include_transparent_toolbar = 2131558992;

    public static int item_dialog_title = 2131558993;

    public static int item_genre_pill = 2131558994;

    public static int item_logentries_list = 2131558995;

    public static int item_member_review_summary_no_film = 2131558996;

    public static int item_orange_text_row = 2131558997;

    public static int item_spinner_dropdown = 2131558998;

    public static int item_text_sort_row = 2131558999;

    public static int item_top_250_banner = 2131559000;

    public static int item_video_store_library_history = 2131559001;

    public static int item_video_store_library_rental = 2131559002;

    public static int item_your_rental = 2131559003;

    public static int preference_category_basic = 2131559004;

    public static int version_item = 2131559005;

    public static int view_popular_films_list = 2131559006;

    public static int view_watch_video_store = 2131559007;

    public static int activity_system_status = 2131559008;

    public static int activity_video_store_library = 2131559009;

    public static int activity_web = 2131559010;

    public static int fragment_empty = 2131559011;

    public static int interstitial_video_fragment = 2131559012;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_nav_menu = 2131689472;

    public static int contributor_bio_actions = 2131689473;

    public static int default_menu = 2131689475;

    public static int description_actions = 2131689476;

    public static int film_reviews_tabs = 2131689477;

    public static int filter = 2131689478;

    public static int filter_carousel_films = 2131689479;

    public static int filter_films = 2131689480;

    public static int filter_more = 2131689481;

    public static int menu_comment_actions_default = 2131689483;

    public static int menu_comment_actions_non_owner = 2131689484;

    public static int menu_comment_actions_own = 2131689485;

    public static int menu_comment_actions_owner = 2131689486;

    public static int menu_context_comments = 2131689487;

    public static int menu_context_comments_report = 2131689488;

    public static int menu_member_likes = 2131689489;

    public static int more = 2131689490;

    public static int save = 2131689491;

    public static int share = 2131689492;

    public static int signed_out_bottom_nav = 2131689493;

    public static int tagline_actions = 2131689494;

    public static int text_actions_menu = 2131689495;

    public static int video_store_library = 2131689496;

    public static int activity_main = 2131689497;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_acrossthespiderverse = 2131755009;

    public static int ic_acrossthespiderverse_background = 2131755010;

    public static int ic_acrossthespiderverse_foreground = 2131755011;

    public static int ic_backrooms = 2131755012;

    public static int ic_backrooms_background = 2131755013;

    public static int ic_backrooms_foreground = 2131755014;

    public static int ic_barbie = 2131755015;

    public static int ic_barbie_background = 2131755016;

    public static int ic_blackchristmas = 2131755017;

    public static int ic_blackchristmas_foreground = 2131755018;

    public static int ic_blackswan = 2131755019;

    public static int ic_bluevelvet = 2131755020;

    public static int ic_bluevelvet_background = 2131755021;

    public static int ic_butimacheerleader = 2131755022;

    public static int ic_butimacheerleader_background = 2131755023;

    public static int ic_color_black_background = 2131755024;

    public static int ic_color_white_background = 2131755025;

    public static int ic_coloroutofspace = 2131755026;

    public static int ic_coloroutofspace_background = 2131755027;

    public static int ic_decal_neg_foreground = 2131755028;

    public static int ic_dreambig = 2131755029;

    public static int ic_dreambig_background = 2131755030;

    public static int ic_dreambig_foreground = 2131755031;

    public static int ic_greenroom = 2131755032;

    public static int ic_greenroom_background = 2131755033;

    public static int ic_horrorville = 2131755034;

    public static int ic_horrorville_foreground = 2131755035;

    public static int ic_intothespiderverse = 2131755036;

    public static int ic_intothespiderverse_background = 2131755037;

    public static int ic_l_pos_foreground = 2131755038;

    public static int ic_lalaland = 2131755039;

    public static int ic_lalaland_background = 2131755040;

    public static int ic_lalaland_foreground = 2131755041;

    public static int ic_launcher = 2131755042;

    public static int ic_launcher_background = 2131755043;

    public static int ic_launcher_foreground = 2131755044;

    public static int ic_launcher_round = 2131755045;

    public static int ic_legobatman = 2131755046;

    public static int ic_legobatman_background = 2131755047;

    public static int ic_legobatman_foreground = 2131755048;

    public static int ic_littlemisssunshine = 2131755049;

    public static int ic_littlemisssunshine_background = 2131755050;

    public static int ic_logo_neg_foreground = 2131755051;

    public static int ic_logo_pos_foreground = 2131755052;

    public static int ic_logo_pos_outline_foreground = 2131755053;

    public static int ic_mysteriousskin = 2131755054;

    public static int ic_mysteriousskin_background = 2131755055;

    public static int ic_obsession = 2131755056;

    public static int ic_obsession_background = 2131755057;

    public static int ic_obsession_foreground = 2131755058;

    public static int ic_oppenheimer = 2131755059;

    public static int ic_oppenheimer_background = 2131755060;

    public static int ic_prettyinpink = 2131755061;

    public static int ic_prettyinpink_background = 2131755062;

    public static int ic_pride = 2131755063;

    public static int ic_pride_background = 2131755064;

    public static int ic_pride_bisexual = 2131755065;

    public static int ic_pride_bisexual_background = 2131755066;

    public static int ic_pride_gaymen = 2131755067;

    public static int ic_pride_gaymen_background = 2131755068;

    public static int ic_pride_lesbian = 2131755069;

    public static int ic_pride_lesbian_background = 2131755070;

    public static int ic_pride_progress = 2131755071;

    public static int ic_pride_progress_background = 2131755072;

    public static int ic_pride_transgender = 2131755073;

    public static int ic_pride_transgender_background = 2131755074;

    public static int ic_thecolorpurple = 2131755075;

    public static int ic_thecolorpurple_background = 2131755076;

    public static int ic_thegrey = 2131755077;

    public static int ic_thegrey_background = 2131755078;

    public static int ic_theneondemon = 2131755079;

    public static int ic_theneondemon_background = 2131755080;

    public static int ic_theneondemon_foreground = 2131755081;

    public static int ic_therewillbeblood = 2131755082;

    public static int ic_therewillbeblood_foreground = 2131755083;

    public static int ic_thewolfofsnowhollow = 2131755084;

    public static int ic_thewolfofsnowhollow_background = 2131755085;

    public static int ic_twilight = 2131755086;

    public static int ic_twilight_background = 2131755087;

    public static int ic_valentines = 2131755088;

    public static int ic_valentines_background = 2131755089;

    public static int ic_valentines_foreground = 2131755090;

    public static int ic_whitechristmas = 2131755091;

    public static int ic_whitechristmas_foreground = 2131755092;

    public static int ic_whitesquall = 2131755093;
  }

  public static final class navigation {
    public static int system_status = 2132082688;
  }

  public static final class plurals {
    private plurals() {}

    public static int delete_language_models_dialog_message = 2131820544;
  }

  public static final class raw {
    private raw() {}

    public static int clayface_end = 2131886081;

    public static int clayface_loop = 2131886082;

    public static int clayface_start = 2131886083;

    public static int easter_egg_like_unselected = 2131886086;

    public static int googly_eyes_80 = 2131886089;

    public static int heart_eyes_end = 2131886090;

    public static int heart_eyes_loop = 2131886091;

    public static int heart_eyes_start = 2131886092;

    public static int werwulf_slashes = 2131886099;
  }

  public static final class string {
    private string() {}

    public static int account_removal_dialog_message = 2131951644;

    public static int action_activity = 2131951645;

    public static int action_add_comment = 2131951646;

    public static int action_add_private_note = 2131951647;

    public static int action_block = 2131951648;

    public static int action_block_member = 2131951649;

    public static int action_cancel = 2131951650;

    public static int action_carousel = 2131951651;

    public static int action_change_icon = 2131951652;

    public static int action_change_password = 2131951653;

    public static int action_clear_search_history = 2131951654;

    public static int action_clone = 2131951655;

    public static int action_close = 2131951656;

    public static int action_continue = 2131951657;

    public static int action_create_account = 2131951658;

    public static int action_delete = 2131951659;

    public static int action_delete_cache = 2131951660;

    public static int action_diary = 2131951661;

    public static int action_disable = 2131951662;

    public static int action_discard = 2131951663;

    public static int action_do_not_delete = 2131951664;

    public static int action_do_not_share = 2131951665;

    public static int action_done = 2131951666;

    public static int action_dont_change = 2131951667;

    public static int action_draft = 2131951668;

    public static int action_edit = 2131951669;

    public static int action_edit_private_note = 2131951670;

    public static int action_films = 2131951671;

    public static int action_filter = 2131951672;

    public static int action_follow = 2131951673;

    public static int action_lists = 2131951674;

    public static int action_log = 2131951675;

    public static int action_logout = 2131951676;

    public static int action_more = 2131951677;

    public static int action_not_now = 2131951678;

    public static int action_open_settings = 2131951679;

    public static int action_popular = 2131951680;

    public static int action_private_note = 2131951681;

    public static int action_profile = 2131951682;

    public static int action_reply = 2131951683;

    public static int action_report = 2131951684;

    public static int action_report_film = 2131951685;

    public static int action_report_list = 2131951686;

    public static int action_report_review = 2131951687;

    public static int action_reset_password = 2131951688;

    public static int action_reviews = 2131951689;

    public static int action_save = 2131951690;

    public static int action_search = 2131951691;

    public static int action_send_report = 2131951692;

    public static int action_settings = 2131951693;

    public static int action_share = 2131951694;

    public static int action_share_private = 2131951695;

    public static int action_sign_in = 2131951696;

    public static int action_sign_in_heading = 2131951697;

    public static int action_signing_in = 2131951698;

    public static int action_stats = 2131951699;

    public static int action_submit = 2131951700;

    public static int action_subscribe = 2131951701;

    public static int action_unblock = 2131951702;

    public static int action_unblock_member = 2131951703;

    public static int action_unfollow = 2131951704;

    public static int action_watchlist = 2131951705;

    public static int activity_stream_filters_title = 2131951706;

    public static int ad_size_large = 2131951707;

    public static int ad_size_small = 2131951708;

    public static int add_comment = 2131951709;

    public static int add_to_list_row_checkmark_content_description = 2131951710;

    public static int add_to_list_row_share_policy_icon_content_description = 2131951711;

    public static int advanced_settings_title = 2131951712;

    public static int all = 2131951713;

    public static int all_reviews = 2131951714;

    public static int all_services = 2131951715;

    public static int all_time_stats_title = 2131951716;

    public static int annual_stats_title = 2131951720;

    public static int app_name = 2131951721;

    public static int article_title = 2131951735;

    public static int artwork_film_id = 2131951736;

    public static int artwork_mitchells = 2131951737;

    public static int artwork_onward = 2131951738;

    public static int artwork_parasite = 2131951739;

    public static int artwork_prefix = 2131951740;

    public static int artwork_title = 2131951741;

    public static int availability_buy = 2131951742;

    public static int availability_buy_or_rent = 2131951743;

    public static int availability_cinema = 2131951744;

    public static int availability_own = 2131951745;

    public static int availability_rent = 2131951746;

    public static int availability_stream = 2131951747;

    public static int available_in = 2131951748;

    public static int back_arrow = 2131951749;

    public static int backdrop_picker_title = 2131951751;

    public static int bluesky = 2131951752;

    public static int buy_tickets_title = 2131951764;

    public static int by_service = 2131951765;

    public static int change_backdrop = 2131951822;

    public static int change_email_address = 2131951823;

    public static int change_image = 2131951824;

    public static int change_poster = 2131951825;

    public static int change_poster_and_backdrop = 2131951826;

    public static int channel_description_comments = 2131951827;

    public static int channel_description_followers = 2131951828;

    public static int channel_description_general = 2131951829;

    public static int channel_description_likes = 2131951830;

    public static int channel_id_comments = 2131951831;

    public static int channel_id_followers = 2131951832;

    public static int channel_id_general = 2131951833;

    public static int channel_id_likes = 2131951834;

    public static int channel_name_comments = 2131951835;

    public static int channel_name_followers = 2131951836;

    public static int channel_name_general = 2131951837;

    public static int channel_name_likes = 2131951838;

    public static int clone_list_title = 2131951843;

    public static int cloned_from = 2131951844;

    public static int cloned_list = 2131951845;

    public static int close = 2131951846;

    public static int close_button_content_description = 2131951847;

    public static int close_friends_button_add = 2131951851;

    public static int close_friends_button_remove = 2131951852;

    public static int close_friends_feature_name = 2131951853;

    public static int close_friends_warning = 2131951854;

    public static int close_video = 2131951856;

    public static int code = 2131951857;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131951858;

    public static int com_google_firebase_crashlytics_version_control_info = 2131951859;

    public static int comment = 2131951860;

    public static int comment_action_sheet_title = 2131951861;

    public static int comment_policy_default = 2131951862;

    public static int comment_policy_friends = 2131951863;

    public static int comment_policy_you = 2131951864;

    public static int commented_denied_default = 2131951865;

    public static int comments = 2131951866;

    public static int comments_account_settings = 2131951867;

    public static int comments_anyone = 2131951868;

    public static int comments_default = 2131951869;

    public static int comments_deined_friends_only = 2131951870;

    public static int comments_denied_not_validated = 2131951871;

    public static int comments_fab_content_description = 2131951872;

    public static int comments_friends = 2131951873;

    public static int comments_new_replies = 2131951874;

    public static int comments_you = 2131951875;

    public static int confirm_change_app_icon_body = 2131951894;

    public static int confirm_change_app_icon_title = 2131951895;

    public static int content_description_clickable_row_indicator = 2131951896;

    public static int content_description_zalsanex_wordmark = 2131951897;

    public static int contributions_percent_watched = 2131951899;

    public static int contributions_total_film_count = 2131951900;

    public static int contributor_bio_add_in_tmdb = 2131951901;

    public static int contributor_bio_not_available = 2131951902;

    public static int contributor_poster_picker_title = 2131951903;

    public static int count_total_and_last_year = 2131951906;

    public static int count_total_and_this_year = 2131951907;

    public static int create_account = 2131951908;

    public static int cta_copy_image_error = 2131951909;

    public static int cta_copy_image_success = 2131951910;

    public static int cta_save_image_error = 2131951911;

    public static int cta_save_image_success = 2131951912;

    public static int default_web_client_id = 2131951918;

    public static int delete_account = 2131951920;

    public static int delete_account_dialog_message = 2131951921;

    public static int delete_language_models_error_toast = 2131951922;

    public static int delete_language_models_success_toast = 2131951923;

    public static int delete_language_models_title = 2131951924;

    public static int delete_languages_models = 2131951925;

    public static int diary = 2131951927;

    public static int disable_account = 2131951928;

    public static int disable_account_dialog_message = 2131951929;

    public static int disable_account_dialog_message_two_fa_part = 2131951930;

    public static int disable_account_dialog_title = 2131951931;

    public static int discard_changes_modal_content = 2131951932;

    public static int discard_changes_modal_title = 2131951933;

    public static int don_t_cross_the_streams = 2131951934;

    public static int done = 2131951935;

    public static int dont_open_settings = 2131951936;

    public static int draft_entry_modal_content = 2131951937;

    public static int draft_entry_modal_negative_button_label = 2131951938;

    public static int draft_entry_modal_positive_button_label = 2131951939;

    public static int draft_entry_modal_title = 2131951940;

    public static int edit_bio_placeholder = 2131951959;

    public static int edit_comment = 2131951960;

    public static int edit_list_add_description_placeholder = 2131951961;

    public static int edit_list_add_entries_placeholder = 2131951962;

    public static int edit_list_button_content_description = 2131951963;

    public static int edit_list_downloading_entries = 2131951964;

    public static int edit_list_edit_entries_placeholder = 2131951965;

    public static int edit_list_edit_title_placeholder = 2131951966;

    public static int edit_list_entry_contains_spoilers = 2131951967;

    public static int edit_list_entry_list_position = 2131951968;

    public static int edit_list_entry_title = 2131951969;

    public static int edit_list_item_removed = 2131951970;

    public static int edit_list_private_button_friends = 2131951971;

    public static int edit_list_private_button_link = 2131951972;

    public static int edit_list_private_button_off = 2131951973;

    public static int edit_list_private_button_on = 2131951974;

    public static int edit_list_ranked_button = 2131951975;

    public static int edit_list_share_policy_description = 2131951976;

    public static int edit_list_share_policy_friends = 2131951977;

    public static int edit_list_share_policy_link = 2131951978;

    public static int edit_list_share_policy_off = 2131951979;

    public static int edit_list_share_policy_on = 2131951980;

    public static int edit_list_share_policy_title = 2131951981;

    public static int edit_list_tags_button_content_description = 2131951982;

    public static int edit_list_tags_placeholder = 2131951983;

    public static int edit_list_title = 2131951984;

    public static int edit_review_button_content_description = 2131951985;

    public static int edit_review_date_button_content_description = 2131951986;

    public static int edit_review_date_label = 2131951987;

    public static int edit_review_date_placeholder = 2131951988;

    public static int edit_review_placeholder = 2131951989;

    public static int edit_review_rewatch_button = 2131951990;

    public static int edit_review_rewatch_button_off = 2131951991;

    public static int edit_review_spoilers_button = 2131951992;

    public static int edit_review_spoilers_button_off = 2131951993;

    public static int edit_review_tags_button_content_description = 2131951994;

    public static int edit_review_tags_placeholder = 2131951995;

    public static int edit_review_title = 2131951996;

    public static int edit_tags_add_tags_title = 2131951997;

    public static int edit_tags_edit_tags_title = 2131951998;

    public static int edit_tags_placeholder = 2131951999;

    public static int edit_text_add_description_title = 2131952000;

    public static int edit_text_add_review_title = 2131952001;

    public static int edit_text_edit_bio = 2131952002;

    public static int edit_text_edit_description_title = 2131952003;

    public static int edit_text_edit_review_title = 2131952004;

    public static int edit_text_title = 2131952005;

    public static int enable_comments_notifications = 2131952006;

    public static int enable_delivery_modal_title = 2131952007;

    public static int enter_code = 2131952008;

    public static int enter_code_button = 2131952009;

    public static int error_api = 2131952011;

    public static int error_email_field_valid = 2131952012;

    public static int error_field_required = 2131952013;

    public static int error_incorrect_password = 2131952015;

    public static int error_invalid_password = 2131952016;

    public static int error_invalid_username = 2131952017;

    public static int error_password_current = 2131952037;

    public static int error_password_current_or_two_fa = 2131952038;

    public static int error_password_mismatch = 2131952039;

    public static int error_password_new = 2131952040;

    public static int error_password_required = 2131952041;

    public static int error_two_fa_required = 2131952042;

    public static int exclude = 2131952043;

    public static int facebook = 2131952102;

    public static int favorites = 2131952107;

    public static int featured_list = 2131952109;

    public static int featured_lists = 2131952110;

    public static int fight_club_modal_content = 2131952112;

    public static int fight_club_modal_negative_button_label = 2131952113;

    public static int fight_club_modal_positive_button_label = 2131952114;

    public static int fight_club_modal_title = 2131952115;

    public static int film_add_to_list = 2131952116;

    public static int film_alternative_name = 2131952117;

    public static int film_alternative_names = 2131952118;

    public static int film_cast = 2131952119;

    public static int film_collection = 2131952120;

    public static int film_countries = 2131952121;

    public static int film_country = 2131952122;

    public static int film_crew = 2131952123;

    public static int film_directed_by = 2131952124;

    public static int film_edit_draft = 2131952125;

    public static int film_genre = 2131952126;

    public static int film_genres = 2131952127;

    public static int film_inwatchlist = 2131952128;

    public static int film_inwatchlist_description = 2131952129;

    public static int film_language = 2131952130;

    public static int film_languages = 2131952131;

    public static int film_like = 2131952132;

    public static int film_like_description = 2131952133;

    public static int film_liked = 2131952134;

    public static int film_liked_description = 2131952135;

    public static int film_logged = 2131952136;

    public static int film_logged_description = 2131952137;

    public static int film_news = 2131952138;

    public static int film_news_one_item = 2131952139;

    public static int film_openIn = 2131952140;

    public static int film_original_language = 2131952141;

    public static int film_rate = 2131952142;

    public static int film_rate10_description = 2131952143;

    public static int film_rate1_description = 2131952144;

    public static int film_rate2_description = 2131952145;

    public static int film_rate3_description = 2131952146;

    public static int film_rate4_description = 2131952147;

    public static int film_rate5_description = 2131952148;

    public static int film_rate6_description = 2131952149;

    public static int film_rate7_description = 2131952150;

    public static int film_rate8_description = 2131952151;

    public static int film_rate9_description = 2131952152;

    public static int film_rated = 2131952153;

    public static int film_ratings = 2131952154;

    public static int film_releases_flag_icon_description = 2131952155;

    public static int film_releases_section_type_toggle_content_description = 2131952156;

    public static int film_remove_from_list = 2131952157;

    public static int film_review_log = 2131952158;

    public static int film_review_log_again = 2131952159;

    public static int film_reviewed = 2131952160;

    public static int film_reviewed_description = 2131952161;

    public static int film_reviews = 2131952162;

    public static int film_reviews_relocation_banner_button = 2131952163;

    public static int film_reviews_relocation_banner_label = 2131952164;

    public static int film_runtime_suffix = 2131952165;

    public static int film_service = 2131952166;

    public static int film_services = 2131952167;

    public static int film_show_member_activity = 2131952168;

    public static int film_show_member_activity_placeholder = 2131952169;

    public static int film_show_your_activity = 2131952170;

    public static int film_similar = 2131952171;

    public static int film_spoken_languages = 2131952172;

    public static int film_statistic_likes = 2131952173;

    public static int film_statistic_lists = 2131952174;

    public static int film_statistic_people = 2131952175;

    public static int film_statistic_reviews = 2131952176;

    public static int film_studio = 2131952177;

    public static int film_studios = 2131952178;

    public static int film_theme = 2131952179;

    public static int film_themes = 2131952180;

    public static int film_trailer = 2131952181;

    public static int film_watch = 2131952182;

    public static int film_watch_description = 2131952183;

    public static int film_watched = 2131952184;

    public static int film_watched_description = 2131952185;

    public static int film_watchlist = 2131952186;

    public static int film_watchlist_description = 2131952187;

    public static int film_where_to_watch = 2131952188;

    public static int films = 2131952189;

    public static int filter_service_available_to = 2131952190;

    public static int filter_service_exclude_note = 2131952191;

    public static int filter_service_scope = 2131952192;

    public static int filter_service_services = 2131952193;

    public static int filter_service_unavailable = 2131952194;

    public static int filter_title_country = 2131952195;

    public static int filter_title_custom_posters = 2131952196;

    public static int filter_title_decade = 2131952197;

    public static int filter_title_genre = 2131952198;

    public static int filter_title_language = 2131952199;

    public static int filter_title_list_visibility = 2131952200;

    public static int filter_title_service = 2131952201;

    public static int filter_title_sort_by = 2131952202;

    public static int filter_title_status = 2131952203;

    public static int filter_title_tagged_by = 2131952204;

    public static int filter_title_year = 2131952205;

    public static int filter_value_any = 2131952206;

    public static int filters_title = 2131952207;

    public static int find_film_name_of_film = 2131952208;

    public static int find_film_title = 2131952209;

    public static int firebase_database_url = 2131952210;

    public static int first_fragment_label = 2131952211;

    public static int follow = 2131952212;

    public static int followed_you = 2131952213;

    public static int following = 2131952214;

    public static int follows_you = 2131952215;

    public static int friends = 2131952216;

    public static int friends_reviews = 2131952217;

    public static int gcm_defaultSenderId = 2131952218;

    public static int genres = 2131952219;

    public static int go = 2131952220;

    public static int go_to_film = 2131952221;

    public static int google_api_key = 2131952222;

    public static int google_app_id = 2131952223;

    public static int google_crash_reporting_api_key = 2131952224;

    public static int google_storage_bucket = 2131952225;

    public static int hello_blank_fragment = 2131952226;

    public static int hello_to_jason_isaacs = 2131952227;

    public static int i_m_d_b = 2131952229;

    public static int instagram = 2131952246;

    public static int join = 2131952248;

    public static int join_zalsanex = 2131952249;

    public static int journal = 2131952250;

    public static int just_watch = 2131952251;

    public static int zalsanex_down_notice = 2131952255;

    public static int library = 2131952256;

    public static int liked = 2131952258;

    public static int liked_reviews = 2131952259;

    public static int list_stats_title = 2131952260;

    public static int lists_fab_content_description = 2131952261;

    public static int lists_private = 2131952262;

    public static int lists_public = 2131952263;

    public static int lists_title = 2131952264;

    public static int member_activity_stream_friends_tab = 2131952429;

    public static int member_activity_stream_incoming_tab = 2131952430;

    public static int member_activity_stream_you_tab = 2131952431;

    public static int member_lists_shared_with_you_tab = 2131952432;

    public static int member_lists_your_lists_tab = 2131952433;

    public static int member_networks_tab_blocked = 2131952434;

    public static int member_networks_tab_close_friends = 2131952435;

    public static int member_networks_tab_followers = 2131952436;

    public static int member_networks_tab_following = 2131952437;

    public static int member_profile_following = 2131952438;

    public static int member_profile_memoriam_description = 2131952439;

    public static int member_profile_more_activity = 2131952440;

    public static int member_profile_twitter_handle = 2131952441;

    public static int member_qr_code_title = 2131952442;

    public static int member_stats_label_activity = 2131952443;

    public static int member_stats_label_diary = 2131952444;

    public static int member_stats_label_films = 2131952445;

    public static int member_stats_label_followers = 2131952446;

    public static int member_stats_label_following = 2131952447;

    public static int member_stats_label_likes = 2131952448;

    public static int member_stats_label_lists = 2131952449;

    public static int member_stats_label_reviews = 2131952450;

    public static int member_stats_label_stats = 2131952451;

    public static int member_stats_label_tags = 2131952452;

    public static int member_stats_label_video_store = 2131952453;

    public static int member_stats_label_watchlist = 2131952454;

    public static int members_title = 2131952455;

    public static int membership_other_billing = 2131952456;

    public static int memoriam = 2131952457;

    public static int message = 2131952458;

    public static int middot = 2131952459;

    public static int mitchells_lid = 2131952460;

    public static int moviefilm_collection = 2131952463;

    public static int moviefilm_similar = 2131952464;

    public static int multiple = 2131952569;

    public static int multiple_comments = 2131952570;

    public static int my_services = 2131952572;

    public static int nanocrowd = 2131952573;

    public static int navigation_drawer_close = 2131952581;

    public static int navigation_drawer_open = 2131952582;

    public static int new_from_friends = 2131952584;

    public static int new_from_friends_title = 2131952585;

    public static int new_list_title = 2131952586;

    public static int news = 2131952587;

    public static int next = 2131952588;

    public static int no_browser = 2131952589;

    public static int no_comments = 2131952590;

    public static int no_diary = 2131952591;

    public static int no_films = 2131952593;

    public static int no_lists = 2131952594;

    public static int no_results = 2131952595;

    public static int no_reviews = 2131952596;

    public static int no_sessions_near_you = 2131952597;

    public static int no_stories = 2131952598;

    public static int notification_permission_continue = 2131952601;

    public static int notification_permission_free = 2131952602;

    public static int notification_permission_not_now = 2131952603;

    public static int notification_permission_paid = 2131952604;

    public static int notification_permission_title = 2131952605;

    public static int nuke_it_from_orbit_message = 2131952609;

    public static int nuke_it_from_orbit_title = 2131952610;

    public static int official_lists = 2131952611;

    public static int on_zalsanex = 2131952620;

    public static int one_comment = 2131952621;

    public static int one_year_of_patron = 2131952622;

    public static int one_year_of_pro = 2131952623;

    public static int onward_lid = 2131952624;

    public static int open_settings = 2131952627;

    public static int open_tour = 2131952628;

    public static int own_badge_label = 2131952633;

    public static int panel_lists = 2131952634;

    public static int panel_members = 2131952635;

    public static int panel_reviews = 2131952636;

    public static int parasite_lid = 2131952637;

    public static int partner_messages = 2131952638;

    public static int password = 2131952639;

    public static int permanently_delete_account = 2131952645;

    public static int pinned_lists = 2131952647;

    public static int pinned_reviews = 2131952648;

    public static int please_select_reason = 2131952649;

    public static int popular = 2131952651;

    public static int popular_reviews = 2131952652;

    public static int popular_this_week = 2131952653;

    public static int popular_this_week_title = 2131952654;

    public static int popular_with_friends = 2131952655;

    public static int popular_with_friends_title = 2131952656;

    public static int poster_picker_title = 2131952657;

    public static int powered_by = 2131952658;

    public static int powered_by_ = 2131952659;

    public static int pref_best_in_show = 2131952660;

    public static int pref_callSheet = 2131952661;

    public static int pref_editorial = 2131952662;

    public static int pref_email_title = 2131952663;

    public static int pref_films_available_buy = 2131952664;

    public static int pref_films_available_rent = 2131952665;

    public static int pref_films_available_stream = 2131952666;

    public static int pref_followed_only = 2131952667;

    public static int pref_followers_title = 2131952668;

    public static int pref_general_title = 2131952669;

    public static int pref_list_likes = 2131952670;

    public static int pref_new_comments = 2131952671;

    public static int pref_new_follower = 2131952672;

    public static int pref_news = 2131952673;

    public static int pref_push_title = 2131952674;

    public static int pref_review_likes = 2131952675;

    public static int pref_service_alerts = 2131952676;

    public static int pref_shelf_life = 2131952677;

    public static int pref_video_store_expiry = 2131952678;

    public static int pref_video_store_suggestions = 2131952679;

    public static int pref_watchlist_title = 2131952680;

    public static int pref_weekly_summary = 2131952681;

    public static int previous = 2131952683;

    public static int privacy_notice = 2131952684;

    public static int privacy_policy_actions_anyone = 2131952685;

    public static int privacy_policy_actions_friends = 2131952686;

    public static int privacy_policy_actions_title = 2131952687;

    public static int privacy_policy_actions_you = 2131952688;

    public static int private_list_selected_label = 2131952689;

    public static int pro = 2131952690;

    public static int project_id = 2131952691;

    public static int promo_code_button_title = 2131952692;

    public static int promo_code_description = 2131952693;

    public static int prompt_confirm_password = 2131952694;

    public static int prompt_current_password = 2131952695;

    public static int prompt_email = 2131952696;

    public static int prompt_new_password = 2131952697;

    public static int prompt_password = 2131952698;

    public static int prompt_two_fa = 2131952699;

    public static int prompt_username = 2131952700;

    public static int prompt_username_only = 2131952701;

    public static int provide_more_details_report = 2131952702;

    public static int public_and_private_list_selected_label = 2131952703;

    public static int public_list_selected_label = 2131952704;

    public static int purchase_success_dialog_content = 2131952705;

    public static int reason_for_report = 2131952708;

    public static int recent_news = 2131952709;

    public static int recent_stories = 2131952710;

    public static int remove_ads = 2131952711;

    public static int renews_in = 2131952712;

    public static int report_abusive_account = 2131952713;

    public static int report_comment = 2131952714;

    public static int report_comment_abuse = 2131952715;

    public static int report_comment_other = 2131952716;

    public static int report_comment_plagiarism = 2131952717;

    public static int report_comment_spam = 2131952718;

    public static int report_comment_spoilers = 2131952719;

    public static int report_film = 2131952720;

    public static int report_film_blurb = 2131952721;

    public static int report_film_contribution_bible = 2131952722;

    public static int report_film_contribution_bible_link = 2131952723;

    public static int report_film_duplicate = 2131952724;

    public static int report_film_image = 2131952725;

    public static int report_film_justwatch = 2131952726;

    public static int report_film_justwatch_link = 2131952727;

    public static int report_film_justwatch_support = 2131952728;

    public static int report_film_justwatch_support_link = 2131952729;

    public static int report_film_notafilm = 2131952730;

    public static int report_film_other = 2131952731;

    public static int report_film_tmdb = 2131952732;

    public static int report_film_tmdb_link = 2131952733;

    public static int report_hateful_account = 2131952734;

    public static int report_list = 2131952735;

    public static int report_manipulative_account = 2131952736;

    public static int report_member = 2131952737;

    public static int report_member_blurb = 2131952738;

    public static int report_member_community_policy = 2131952739;

    public static int report_member_community_policy_link = 2131952740;

    public static int report_offensive_account = 2131952741;

    public static int report_other = 2131952742;

    public static int report_parody_account = 2131952743;

    public static int report_piracy_account = 2131952744;

    public static int report_plagiarist_account = 2131952745;

    public static int report_review = 2131952746;

    public static int report_review_abuse = 2131952747;

    public static int report_review_other = 2131952748;

    public static int report_review_plagiarism = 2131952749;

    public static int report_review_spam = 2131952750;

    public static int report_review_spoilers = 2131952751;

    public static int report_short_abusive_account = 2131952752;

    public static int report_short_comment_abuse = 2131952753;

    public static int report_short_comment_other = 2131952754;

    public static int report_short_comment_plagiarism = 2131952755;

    public static int report_short_comment_spam = 2131952756;

    public static int report_short_comment_spoilers = 2131952757;

    public static int report_short_film_duplicate = 2131952758;

    public static int report_short_film_image = 2131952759;

    public static int report_short_film_notafilm = 2131952760;

    public static int report_short_film_other = 2131952761;

    public static int report_short_hateful_account = 2131952762;

    public static int report_short_manipulative_account = 2131952763;

    public static int report_short_offensive_account = 2131952764;

    public static int report_short_other = 2131952765;

    public static int report_short_parody_account = 2131952766;

    public static int report_short_piracy_account = 2131952767;

    public static int report_short_plagiarist_account = 2131952768;

    public static int report_short_review_abuse = 2131952769;

    public static int report_short_review_other = 2131952770;

    public static int report_short_review_plagiarism = 2131952771;

    public static int report_short_review_spam = 2131952772;

    public static int report_short_review_spoilers = 2131952773;

    public static int report_short_solicitous_account = 2131952774;

    public static int report_short_spam_account = 2131952775;

    public static int report_solicitous_account = 2131952776;

    public static int report_spam_account = 2131952777;

    public static int resend_email_validation = 2131952778;

    public static int review = 2131952779;

    public static int review_comments = 2131952780;

    public static int review_likes_suffix = 2131952781;

    public static int review_likes_suffix_plural = 2131952782;

    public static int review_reviewed = 2131952783;

    public static int review_rewatched = 2131952784;

    public static int review_spoilers = 2131952785;

    public static int review_translated_by = 2131952786;

    public static int review_translated_from = 2131952787;

    public static int review_visibility_title = 2131952788;

    public static int review_visibility_title_example = 2131952789;

    public static int review_watched = 2131952790;

    public static int reviews = 2131952791;

    public static int reviews_hidden = 2131952792;

    public static int reviews_hidden_default = 2131952793;

    public static int reviews_hidden_sensitive = 2131952794;

    public static int reviews_title = 2131952795;

    public static int screen_name = 2131952805;

    public static int scroll_to_bottom = 2131952806;

    public static int scroll_to_top = 2131952807;

    public static int search_hint = 2131952808;

    public static int search_title = 2131952810;

    public static int second_fragment_label = 2131952814;

    public static int select_genres = 2131952815;

    public static int select_one = 2131952816;

    public static int selected_list_subtitle_label = 2131952818;

    public static int selected_service_name = 2131952819;

    public static int selected_service_name_suffix = 2131952820;

    public static int service = 2131952821;

    public static int sessions_near_you = 2131952822;

    public static int set_preferred_store = 2131952823;

    public static int settings_app_icon = 2131952824;

    public static int settings_app_icon_acrossthespiderverse = 2131952825;

    public static int settings_app_icon_backrooms = 2131952826;

    public static int settings_app_icon_barbie = 2131952827;

    public static int settings_app_icon_blackchristmas = 2131952828;

    public static int settings_app_icon_blackswan = 2131952829;

    public static int settings_app_icon_bluevelvet = 2131952830;

    public static int settings_app_icon_butimacheerleader = 2131952831;

    public static int settings_app_icon_changed = 2131952832;

    public static int settings_app_icon_coloroutofspace = 2131952833;

    public static int settings_app_icon_dreambig = 2131952834;

    public static int settings_app_icon_failure_notice = 2131952835;

    public static int settings_app_icon_greenroom = 2131952836;

    public static int settings_app_icon_header_alternates = 2131952837;

    public static int settings_app_icon_header_colors = 2131952838;

    public static int settings_app_icon_header_fan_favorites = 2131952839;

    public static int settings_app_icon_header_pride = 2131952840;

    public static int settings_app_icon_header_seasonal = 2131952841;

    public static int settings_app_icon_horrorville = 2131952842;

    public static int settings_app_icon_intothespiderverse = 2131952843;

    public static int settings_app_icon_lalaland = 2131952844;

    public static int settings_app_icon_legobatman = 2131952845;

    public static int settings_app_icon_littlemisssunshine = 2131952846;

    public static int settings_app_icon_mysteriousskin = 2131952847;

    public static int settings_app_icon_obsession = 2131952848;

    public static int settings_app_icon_oppenheimer = 2131952849;

    public static int settings_app_icon_prettyinpink = 2131952850;

    public static int settings_app_icon_pride = 2131952851;

    public static int settings_app_icon_pride_bisexual = 2131952852;

    public static int settings_app_icon_pride_gaymen = 2131952853;

    public static int settings_app_icon_pride_lesbian = 2131952854;

    public static int settings_app_icon_pride_progress = 2131952855;

    public static int settings_app_icon_pride_transgender = 2131952856;

    public static int settings_app_icon_primary = 2131952857;

    public static int settings_app_icon_thecolorpurple = 2131952858;

    public static int settings_app_icon_thegrey = 2131952859;

    public static int settings_app_icon_theneondemon = 2131952860;

    public static int settings_app_icon_therewillbeblood = 2131952861;

    public static int settings_app_icon_thewolfofsnowhollow = 2131952862;

    public static int settings_app_icon_twilight = 2131952863;

    public static int settings_app_icon_valentines = 2131952864;

    public static int settings_app_icon_whitechristmas = 2131952865;

    public static int settings_app_icon_whitesquall = 2131952866;

    public static int settings_auth_password_heading = 2131952867;

    public static int settings_auth_settings = 2131952868;

    public static int settings_auth_two_fa_heading = 2131952869;

    public static int settings_avatar = 2131952870;

    public static int settings_bio = 2131952871;

    public static int settings_change_email = 2131952872;

    public static int settings_change_password_label = 2131952873;

    public static int settings_change_password_title = 2131952874;

    public static int settings_connections = 2131952875;

    public static int settings_email_address = 2131952876;

    public static int settings_email_error = 2131952877;

    public static int settings_email_notifications = 2131952878;

    public static int settings_email_saved = 2131952879;

    public static int settings_error = 2131952880;

    public static int settings_family_name = 2131952881;

    public static int settings_favorite = 2131952882;

    public static int settings_favorite_reorder = 2131952883;

    public static int settings_given_name = 2131952884;

    public static int settings_location = 2131952885;

    public static int settings_manage_connections = 2131952886;

    public static int settings_manage_notifications = 2131952887;

    public static int settings_manage_subscriptions = 2131952888;

    public static int settings_notifications = 2131952889;

    public static int settings_password_error = 2131952890;

    public static int settings_password_saved = 2131952891;

    public static int settings_poster_modes = 2131952892;

    public static int settings_poster_modes_basic_description = 2131952893;

    public static int settings_poster_modes_description = 2131952894;

    public static int settings_privacy_notice = 2131952895;

    public static int settings_privacy_policy = 2131952896;

    public static int settings_privacy_policy_description = 2131952897;

    public static int settings_profile = 2131952898;

    public static int settings_pronoun = 2131952899;

    public static int settings_push_notifications = 2131952900;

    public static int settings_replies = 2131952901;

    public static int settings_replies_description = 2131952902;

    public static int settings_saved = 2131952903;

    public static int settings_send_logs = 2131952904;

    public static int settings_sign_out = 2131952905;

    public static int settings_terms_of_use = 2131952906;

    public static int settings_two_fa_label = 2131952907;

    public static int settings_two_fa_title = 2131952908;

    public static int share_logs_dialog_message = 2131952909;

    public static int share_logs_dialog_title = 2131952910;

    public static int share_logs_init_toast = 2131952911;

    public static int share_logs_success_toast = 2131952912;

    public static int share_to_instagram_start_notice = 2131952913;

    public static int share_to_instagram_stories = 2131952914;

    public static int shortcut_add_film = 2131952915;

    public static int shortcut_search = 2131952916;

    public static int shortcut_watchlist = 2131952917;

    public static int show_more = 2131952918;

    public static int showtimes_tickets = 2131952919;

    public static int shuffle_again = 2131952920;

    public static int sign_in = 2131952923;

    public static int skip_this_step = 2131952926;

    public static int some_items_have_notes = 2131952940;

    public static int stats_all_time = 2131952945;

    public static int stats_summaries_title = 2131952946;

    public static int stats_summary_title = 2131952947;

    public static int stats_title = 2131952948;

    public static int stats_upgrade_prompt = 2131952949;

    public static int stats_year_in_review_summaries = 2131952950;

    public static int stories = 2131952952;

    public static int story = 2131952953;

    public static int story_link_summary_thumbnail = 2131952954;

    public static int story_summary_thumbnail = 2131952955;

    public static int subscribed_as_patron = 2131952956;

    public static int subscribed_as_pro = 2131952957;

    public static int subscription_success = 2131952958;

    public static int tab_cast = 2131952962;

    public static int tab_crew = 2131952963;

    public static int tab_film_details = 2131952964;

    public static int tab_film_releases = 2131952965;

    public static int tab_genre = 2131952966;

    public static int tags_title = 2131952967;

    public static int terms_of_use = 2131952972;

    public static int thank_you = 2131952973;

    public static int threads = 2131952974;

    public static int tiktok = 2131952975;

    public static int title_activity_add_to_list = 2131952977;

    public static int title_activity_launch_wizard = 2131952978;

    public static int title_activity_member_likes = 2131952979;

    public static int title_activity_member_stats = 2131952980;

    public static int title_activity_system_status = 2131952981;

    public static int toggle_list_layout = 2131952982;

    public static int toggle_modern_views_label = 2131952983;

    public static int toggle_staging_label = 2131952984;

    public static int toolbar_background_shadow = 2131952985;

    public static int toolbar_blockquote = 2131952986;

    public static int toolbar_bold = 2131952987;

    public static int toolbar_insert_link = 2131952988;

    public static int toolbar_italics = 2131952989;

    public static int toolbar_redo = 2131952990;

    public static int toolbar_undo = 2131952991;

    public static int tour_account_required = 2131952994;

    public static int tour_activity = 2131952995;

    public static int tour_diary = 2131952996;

    public static int tour_lists = 2131952997;

    public static int tour_rate = 2131952998;

    public static int tour_review = 2131952999;

    public static int tour_tag_line = 2131953000;

    public static int translate = 2131953001;

    public static int translate_review = 2131953002;

    public static int translate_show_original = 2131953003;

    public static int trusted_partner_privacy = 2131953004;

    public static int twitter = 2131953127;

    public static int two_fa_dialog_description = 2131953128;

    public static int two_fa_dialog_title = 2131953129;

    public static int two_fa_modal_content = 2131953130;

    public static int two_fa_modal_input_placeholder = 2131953131;

    public static int two_fa_modal_title = 2131953132;

    public static int undo = 2131953133;

    public static int unselected_list_subtitle_label = 2131953135;

    public static int upgrade_price_patron = 2131953136;

    public static int upgrade_price_pro = 2131953137;

    public static int upgrade_privacy_terms = 2131953138;

    public static int upgrade_redirect = 2131953139;

    public static int upgrade_restore_purchases = 2131953140;

    public static int upgrade_text_free = 2131953141;

    public static int upgrade_text_info = 2131953142;

    public static int upgrade_text_patron_p1 = 2131953143;

    public static int upgrade_text_patron_p2 = 2131953144;

    public static int upgrade_text_patron_p3 = 2131953145;

    public static int upgrade_text_pro_p1 = 2131953146;

    public static int upgrade_text_pro_p2 = 2131953147;

    public static int upgrade_text_pro_p3 = 2131953148;

    public static int upgrade_text_pro_p4 = 2131953149;

    public static int upgrade_text_terms = 2131953150;

    public static int upgrade_text_terms_subscription_center = 2131953151;

    public static int upgrade_title = 2131953152;

    public static int upgrade_to_add_services = 2131953153;

    public static int upgrade_to_pro = 2131953154;

    public static int upgrade_year_patron = 2131953155;

    public static int upgrade_year_pro = 2131953156;

    public static int use_account_default = 2131953157;

    public static int version_number = 2131953160;

    public static int video_store = 2131953161;

    public static int video_store_another_title = 2131953162;

    public static int video_store_browse = 2131953163;

    public static int video_store_browse_all_films = 2131953164;

    public static int video_store_browse_shelves = 2131953165;

    public static int video_store_cancel = 2131953166;

    public static int video_store_details = 2131953167;

    public static int video_store_expired_label = 2131953168;

    public static int video_store_zalsanex = 2131953169;

    public static int video_store_library = 2131953170;

    public static int video_store_loading = 2131953171;

    public static int video_store_log = 2131953172;

    public static int video_store_min = 2131953173;

    public static int video_store_mins = 2131953174;

    public static int video_store_no_titles_available = 2131953175;

    public static int video_store_ok = 2131953176;

    public static int video_store_payment_terms = 2131953177;

    public static int video_store_play = 2131953178;

    public static int video_store_play_later = 2131953179;

    public static int video_store_play_now = 2131953180;

    public static int video_store_progress_remaining = 2131953181;

    public static int video_store_progress_separator = 2131953182;

    public static int video_store_rent = 2131953183;

    public static int video_store_rent_for = 2131953184;

    public static int video_store_rent_from = 2131953185;

    public static int video_store_rental_expires = 2131953186;

    public static int video_store_rental_includes = 2131953187;

    public static int video_store_resume = 2131953188;

    public static int video_store_resume_playback = 2131953189;

    public static int video_store_reviews = 2131953190;

    public static int video_store_reviews_more = 2131953191;

    public static int video_store_shelf_title = 2131953192;

    public static int video_store_start_from_beginning = 2131953193;

    public static int video_store_trailer = 2131953194;

    public static int video_store_unavailable = 2131953195;

    public static int video_store_unreleased_gems = 2131953196;

    public static int video_store_your_rentals = 2131953197;

    public static int view_as_carousel = 2131953198;

    public static int view_original_list = 2131953199;

    public static int view_poster = 2131953200;

    public static int view_qr_code = 2131953201;

    public static int watchlist = 2131953204;

    public static int web = 2131953206;

    public static int welcome = 2131953207;

    public static int where_to_watch = 2131953208;

    public static int you = 2131953209;

    public static int your_reviews = 2131953210;

    public static int youtube = 2131953211;

    public static int settings_change_password = 2131953212;
  }

  public static final class style {
    private style() {}

    public static int MaterialAlertDialog_Zalsanex = 2132017522;

    public static int MaterialAlertDialog_Zalsanex_Body_Text = 2132017523;

    public static int MaterialAlertDialog_Zalsanex_Title_Text = 2132017524;

    public static int ShapeAppearance_Zalsanex_Corner_Tiny = 2132017616;

    public static int ShapeAppearance_Zalsanex_ListSummaryPoster_End = 2132017617;

    public static int ShapeAppearance_Zalsanex_ListSummaryPoster_Start = 2132017618;

    public static int TextAppearance_Zalsanex_Action_Subheading = 2132017787;

    public static int TextAppearance_Zalsanex_Action_SubheadingDefault = 2132017788;

    public static int TextAppearance_Zalsanex_BadgeTextLarge = 2132017789;

    public static int TextAppearance_Zalsanex_BadgeTextMedium = 2132017790;

    public static int TextAppearance_Zalsanex_BadgeTextSmall = 2132017791;

    public static int TextAppearance_Zalsanex_BodyLarge = 2132017792;

    public static int TextAppearance_Zalsanex_BodyMedium = 2132017793;

    public static int TextAppearance_Zalsanex_BodySmall = 2132017794;

    public static int TextAppearance_Zalsanex_DialogButton = 2132017795;

    public static int TextAppearance_Zalsanex_DiaryDate = 2132017796;

    public static int TextAppearance_Zalsanex_DisplayLarge = 2132017797;

    public static int TextAppearance_Zalsanex_DisplayMedium = 2132017798;

    public static int TextAppearance_Zalsanex_DisplaySmall = 2132017799;

    public static int TextAppearance_Zalsanex_EditActionButton = 2132017800;

    public static int TextAppearance_Zalsanex_HeadlineLarge = 2132017801;

    public static int TextAppearance_Zalsanex_HeadlineMedium = 2132017802;

    public static int TextAppearance_Zalsanex_HeadlineSmall = 2132017803;

    public static int TextAppearance_Zalsanex_Hidden = 2132017804;

    public static int TextAppearance_Zalsanex_InstagramDirectorsTitle = 2132017805;

    public static int TextAppearance_Zalsanex_InstagramTitle = 2132017806;

    public static int TextAppearance_Zalsanex_LabelLarge = 2132017807;

    public static int TextAppearance_Zalsanex_LabelMedium = 2132017808;

    public static int TextAppearance_Zalsanex_LabelSmall = 2132017809;

    public static int TextAppearance_Zalsanex_PosterTitle = 2132017810;

    public static int TextAppearance_Zalsanex_PrivacyBody = 2132017811;

    public static int TextAppearance_Zalsanex_PrivacyHeading = 2132017812;

    public static int TextAppearance_Zalsanex_PrivacyTitle = 2132017813;

    public static int TextAppearance_Zalsanex_ScrollButton = 2132017814;

    public static int TextAppearance_Zalsanex_SearchBar = 2132017815;

    public static int TextAppearance_Zalsanex_SearchView = 2132017816;

    public static int TextAppearance_Zalsanex_TextButton = 2132017817;

    public static int TextAppearance_Zalsanex_TitleLarge = 2132017818;

    public static int TextAppearance_Zalsanex_TitleMedium = 2132017819;

    public static int TextAppearance_Zalsanex_TitleSmall = 2132017820;

    public static int ThemeOverlay_Zalsanex_AutoCompleteTextView_FilledBox = 2132018112;

    public static int ThemeOverlay_Zalsanex_BottomSheetDialog = 2132018113;

    public static int ThemeOverlay_Zalsanex_MaterialAlertDialog = 2132018114;

    public static int ThemeOverlay_Zalsanex_MaterialCalendar = 2132018115;

    public static int ThemeOverlay_Zalsanex_Search = 2132018116;

    public static int ThemeOverlay_Zalsanex_SystemStatusFragment = 2132018117;

    public static int ThemeOverlay_Zalsanex_TextInputEditText_FilledBox = 2132018118;

    public static int Theme_Zalsanex = 2132017947;

    public static int Theme_Zalsanex_FullScreenDialog = 2132017948;

    public static int Theme_Zalsanex_LoginButton = 2132017949;

    public static int Theme_Zalsanex_LoginButton_Go = 2132017950;

    public static int Theme_Zalsanex_Starting = 2132017951;

    public static int Theme_Zalsanex_Text = 2132017952;

    public static int Theme_Zalsanex_TextButton = 2132018013;

    public static int Theme_Zalsanex_Text_AccountNotRequired = 2132017953;

    public static int Theme_Zalsanex_Text_Action = 2132017954;

    public static int Theme_Zalsanex_Text_Action_BigIconButton = 2132017955;

    public static int Theme_Zalsanex_Text_Action_Label = 2132017956;

    public static int Theme_Zalsanex_Text_Action_Relationship = 2132017957;

    public static int Theme_Zalsanex_Text_Action_Subheading = 2132017958;

    public static int Theme_Zalsanex_Text_Action_SubheadingDestructive = 2132017959;

    public static int Theme_Zalsanex_Text_Action_SubheadingSmall = 2132017960;

    public static int Theme_Zalsanex_Text_ActivityComment = 2132017961;

    public static int Theme_Zalsanex_Text_Banner = 2132017962;

    public static int Theme_Zalsanex_Text_Contribution = 2132017963;

    public static int Theme_Zalsanex_Text_Contribution_Initials = 2132017964;

    public static int Theme_Zalsanex_Text_Contribution_Name = 2132017965;

    public static int Theme_Zalsanex_Text_Contribution_Role = 2132017966;

    public static int Theme_Zalsanex_Text_FilmOwnBadge = 2132017967;

    public static int Theme_Zalsanex_Text_FilmRelease = 2132017968;

    public static int Theme_Zalsanex_Text_FilmRelease_Certification = 2132017969;

    public static int Theme_Zalsanex_Text_FilmRelease_PrimaryDescription = 2132017970;

    public static int Theme_Zalsanex_Text_FilmRelease_SecondaryDescription = 2132017971;

    public static int Theme_Zalsanex_Text_Hint = 2132017972;

    public static int Theme_Zalsanex_Text_LabelDark = 2132017973;

    public static int Theme_Zalsanex_Text_MemberRelationship = 2132017974;

    public static int Theme_Zalsanex_Text_MetadataBody = 2132017975;

    public static int Theme_Zalsanex_Text_MetadataBodySpaced = 2132017976;

    public static int Theme_Zalsanex_Text_Name = 2132017977;

    public static int Theme_Zalsanex_Text_Name_Bold = 2132017978;

    public static int Theme_Zalsanex_Text_Name_Director = 2132017979;

    public static int Theme_Zalsanex_Text_Name_Review = 2132017980;

    public static int Theme_Zalsanex_Text_Pill = 2132017981;

    public static int Theme_Zalsanex_Text_Pill_Ranking = 2132017982;

    public static int Theme_Zalsanex_Text_Poster = 2132017983;

    public static int Theme_Zalsanex_Text_Poster_Avatar = 2132017984;

    public static int Theme_Zalsanex_Text_Rating = 2132017985;

    public static int Theme_Zalsanex_Text_Search = 2132017986;

    public static int Theme_Zalsanex_Text_SearchTerm = 2132017989;

    public static int Theme_Zalsanex_Text_SearchTermPill = 2132017990;

    public static int Theme_Zalsanex_Text_Search_Bold = 2132017987;

    public static int Theme_Zalsanex_Text_Search_Hint = 2132017988;

    public static int Theme_Zalsanex_Text_Settings = 2132017991;

    public static int Theme_Zalsanex_Text_Settings_Label = 2132017992;

    public static int Theme_Zalsanex_Text_Settings_Section = 2132017993;

    public static int Theme_Zalsanex_Text_SmallNewsBody = 2132017994;

    public static int Theme_Zalsanex_Text_SmallNewsHeading = 2132017995;

    public static int Theme_Zalsanex_Text_Spoiler = 2132017996;

    public static int Theme_Zalsanex_Text_StatusMessage = 2132017997;

    public static int Theme_Zalsanex_Text_SummaryLinkSource = 2132017998;

    public static int Theme_Zalsanex_Text_SummaryStoryBody = 2132017999;

    public static int Theme_Zalsanex_Text_SummaryStoryHeading = 2132018000;

    public static int Theme_Zalsanex_Text_Tagline = 2132018001;

    public static int Theme_Zalsanex_Text_Terms = 2132018002;

    public static int Theme_Zalsanex_Text_TourButton = 2132018003;

    public static int Theme_Zalsanex_Text_VideoStore = 2132018004;

    public static int Theme_Zalsanex_Text_VideoStore_AdvisoryText = 2132018005;

    public static int Theme_Zalsanex_Text_VideoStore_Body = 2132018006;

    public static int Theme_Zalsanex_Text_VideoStore_ExpiryDateTime = 2132018007;

    public static int Theme_Zalsanex_Text_VideoStore_ExpiryDateTime_YourRental = 2132018008;

    public static int Theme_Zalsanex_Text_VideoStore_FilmReleaseYear = 2132018009;

    public static int Theme_Zalsanex_Text_VideoStore_FilmTitle = 2132018010;

    public static int Theme_Zalsanex_Text_VideoStore_RentalCarouselTitle = 2132018011;

    public static int Theme_Zalsanex_Text_VideoStore_YourRentalFilmTitle = 2132018012;

    public static int Theme_Zalsanex_Upgrade = 2132018014;

    public static int Theme_Zalsanex_Upgrade_BannerSubtitle = 2132018015;

    public static int Theme_Zalsanex_Upgrade_ProPatron = 2132018016;

    public static int Theme_Zalsanex_Upgrade_TitleText = 2132018017;

    public static int Widget_Zalsanex_AppBarLayout = 2132018317;

    public static int Widget_Zalsanex_AutoCompleteTextView_FilledBox = 2132018318;

    public static int Widget_Zalsanex_BottomNavigationView = 2132018319;

    public static int Widget_Zalsanex_BottomNavigationView_ActiveIndicator = 2132018320;

    public static int Widget_Zalsanex_BottomSheet_DragHandle = 2132018321;

    public static int Widget_Zalsanex_BottomSheet_Modal = 2132018322;

    public static int Widget_Zalsanex_Button = 2132018323;

    public static int Widget_Zalsanex_Button_TextButton_Dialog = 2132018324;

    public static int Widget_Zalsanex_Calendar = 2132018325;

    public static int Widget_Zalsanex_Divider = 2132018326;

    public static int Widget_Zalsanex_LinearProgressIndicator = 2132018327;

    public static int Widget_Zalsanex_MaterialCalendar_Day = 2132018328;

    public static int Widget_Zalsanex_MaterialCalendar_DayOfWeekLabel = 2132018331;

    public static int Widget_Zalsanex_MaterialCalendar_Day_Selected = 2132018329;

    public static int Widget_Zalsanex_MaterialCalendar_Day_Today = 2132018330;

    public static int Widget_Zalsanex_MaterialCalendar_HeaderSelection = 2132018332;

    public static int Widget_Zalsanex_MaterialCalendar_HeaderTitle = 2132018333;

    public static int Widget_Zalsanex_OutlinedButton = 2132018334;

    public static int Widget_Zalsanex_PopupMenu = 2132018335;

    public static int Widget_Zalsanex_RadioButton = 2132018336;

    public static int Widget_Zalsanex_SearchBar = 2132018337;

    public static int Widget_Zalsanex_SearchView = 2132018338;

    public static int Widget_Zalsanex_Snackbar = 2132018339;

    public static int Widget_Zalsanex_Snackbar_TextView = 2132018340;

    public static int Widget_Zalsanex_Switch = 2132018341;

    public static int Widget_Zalsanex_SystemStatusFragment = 2132018342;

    public static int Widget_Zalsanex_TabLayout = 2132018343;

    public static int Widget_Zalsanex_TextInputEditText_FilledBox = 2132018344;

    public static int Widget_Zalsanex_TextInputLayout = 2132018345;

    public static int Widget_Zalsanex_TextInputLayout_ExposedDropdownMenu = 2132018346;

    public static int Widget_Zalsanex_Toolbar = 2132018347;

    public static int ZalsanexTheme_EditTextError_CurrentPassword = 2132018348;
  }

  public static final class styleable {
    private styleable() {}

    public static int InstagramStoriesView_exampleColor = 0;

    public static int InstagramStoriesView_exampleDimension = 1;

    public static int InstagramStoriesView_exampleDrawable = 2;

    public static int InstagramStoriesView_exampleString = 3;

    public static int ZalsanexSpinner_indeterminate = 0;

    public static int MainNavigation_mainNavStartDestination = 0;

    public static int MemberStatusView_statusSize = 0;

    public static int MemberStatusView_type = 1;

    public static int PosterView_showTitle = 0;

    public static int RatingView_elementSpacing = 0;

    public static int RatingView_likeColor = 1;

    public static int RatingView_likeIcon = 2;

    public static int RatingView_reviewColor = 3;

    public static int RatingView_reviewIcon = 4;

    public static int RatingView_rewatchColor = 5;

    public static int RatingView_rewatchIcon = 6;

    public static int RatingView_shouldAlign = 7;

    public static int RatingView_showLike = 8;

    public static int RatingView_showLikeAndRating = 9;

    public static int RatingView_showReview = 10;

    public static int RatingView_showRewatch = 11;

    public static int RatingView_showStars = 12;

    public static int RatingView_starColor = 13;

    public static int RatingView_starHalfIcon = 14;

    public static int RatingView_starIcon = 15;

    public static int TagBackground_fillColor = 0;

    public static int[] FilmRatingsGraphView = new int[] {  };

    public static int[] InstagramStoriesView = new int[] {
      2130969152, 2130969153, 2130969154, 2130969155
    };

    public static int[] ZalsanexSpinner = new int[] {
      2130969335
    };

    public static int[] MainNavigation = new int[] {
      2130969542
    };

    public static int[] MemberStatusView = new int[] {
      2130970007, 2130970257
    };

    public static int[] PosterView = new int[] {
      2130969911
    };

    public static int[] RatingView = new int[] {
      2130969115, 2130969491, 2130969492, 2130969834, 2130969835, 2130969836, 2130969837, 2130969894,
      2130969901, 2130969902, 2130969906, 2130969907, 2130969909, 2130969983, 2130969984, 2130969985
    };

    public static int[] TagBackground = new int[] {
      2130969209
    };
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 2132148226;

    public static int network_security_config = 2132148232;

    public static int privacy_backup_rules = 2132148233;

    public static int privacy_extraction_rules = 2132148234;

    public static int searchable = 2132148236;

    public static int shortcuts = 2132148237;

    public static int email_notification_preferences = 2132148238;
  }
}
