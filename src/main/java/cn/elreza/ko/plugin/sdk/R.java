package cn.elreza.ko.plugin.sdk;

public final class R
{
    public static final class dimen
    {
        public static final int match_parent = 2131427341;
        public static final int notification_max_height = 2131427342;
        public static final int notification_mid_height = 2131427343;
        public static final int notification_min_height = 2131427344;
        public static final int notification_padding = 2131427345;
        public static final int notification_panel_width = 2131427346;
        public static final int notification_side_padding = 2131427347;
        public static final int standard_notification_panel_width = 2131427348;

        public dimen()
        {
        }
    }

    public static final class drawable
    {

        public static final int arena_theme_migu_loading = 2130837510;
        public static final int arena_theme_migu_loading_loading_1 = 2130837511;
        public static final int arena_theme_migu_loading_loading_2 = 2130837512;
        public static final int arena_theme_migu_loading_loading_3 = 2130837513;
        public static final int arena_theme_migu_loading_loading_4 = 2130837514;
        public static final int arena_theme_migu_loading_loading_5 = 2130837515;
        public static final int arena_theme_migu_loading_loading_6 = 2130837516;
        public static final int arena_theme_migu_loading_loading_7 = 2130837517;
        public static final int arena_theme_migu_loading_loading_8 = 2130837518;
        public static final int arena_theme_race_no_network_dialog_bg = 2130837519;
        public static final int default_loading = 2130837583;
        public static final int detail_probar_progress = 2130837593;
        public static final int dot_dark_per_25 = 2130837594;
        public static final int dot_dark_per_50 = 2130837595;
        public static final int loading_migu_mascot_1 = 2130837713;
        public static final int loading_migu_mascot_2 = 2130837714;
        public static final int local_start_btn_bg_selector = 2130837715;
        public static final int migu_mascot_run_animlist = 2130837730;
        public static final int oper_button_normal_bg = 2130837758;
        public static final int oper_button_start_bg = 2130837759;

        public drawable()
        {
        }
    }

    public static final class id
    {

        public static final int activity_detail_lyt_root = 2131492939;
        public static final int activity_detail_vf_detail = 2131492940;
        public static final int btn_1 = 2131493084;
        public static final int btn_10 = 2131493093;
        public static final int btn_11 = 2131493094;
        public static final int btn_12 = 2131493095;
        public static final int btn_13 = 2131493096;
        public static final int btn_14 = 2131493097;
        public static final int btn_15 = 2131493098;
        public static final int btn_16 = 2131493099;
        public static final int btn_17 = 2131493100;
        public static final int btn_18 = 2131493101;
        public static final int btn_19 = 2131493102;
        public static final int btn_2 = 2131493085;
        public static final int btn_20 = 2131493103;
        public static final int btn_21 = 2131493104;
        public static final int btn_22 = 2131493105;
        public static final int btn_23 = 2131493106;
        public static final int btn_24 = 2131493107;
        public static final int btn_25 = 2131493108;
        public static final int btn_26 = 2131493109;
        public static final int btn_27 = 2131493110;
        public static final int btn_28 = 2131493111;
        public static final int btn_29 = 2131493112;
        public static final int btn_3 = 2131493086;
        public static final int btn_30 = 2131493113;
        public static final int btn_31 = 2131493114;
        public static final int btn_32 = 2131493115;
        public static final int btn_33 = 2131493116;
        public static final int btn_34 = 2131493117;
        public static final int btn_35 = 2131493118;
        public static final int btn_36 = 2131493119;
        public static final int btn_37 = 2131493120;
        public static final int btn_38 = 2131493121;
        public static final int btn_39 = 2131493122;
        public static final int btn_4 = 2131493087;
        public static final int btn_40 = 2131493123;
        public static final int btn_41 = 2131493124;
        public static final int btn_42 = 2131493125;
        public static final int btn_43 = 2131493126;
        public static final int btn_44 = 2131493127;
        public static final int btn_45 = 2131493128;
        public static final int btn_46 = 2131493129;
        public static final int btn_47 = 2131493130;
        public static final int btn_48 = 2131493131;
        public static final int btn_49 = 2131493132;
        public static final int btn_5 = 2131493088;
        public static final int btn_50 = 2131493133;
        public static final int btn_51 = 2131493134;
        public static final int btn_52 = 2131493135;
        public static final int btn_53 = 2131493136;
        public static final int btn_54 = 2131493137;
        public static final int btn_55 = 2131493138;
        public static final int btn_56 = 2131493139;
        public static final int btn_57 = 2131493140;
        public static final int btn_58 = 2131493141;
        public static final int btn_59 = 2131493142;
        public static final int btn_6 = 2131493089;
        public static final int btn_60 = 2131493143;
        public static final int btn_61 = 2131493144;
        public static final int btn_62 = 2131493145;
        public static final int btn_63 = 2131493146;
        public static final int btn_64 = 2131493147;
        public static final int btn_7 = 2131493090;
        public static final int btn_8 = 2131493091;
        public static final int btn_9 = 2131493092;
        public static final int icon = 2131493647;
        public static final int im_main = 2131493083;
        public static final int loading_image = 2131493445;
        public static final int loading_text_view = 2131492941;
        public static final int localStartButton = 2131492944;
        public static final int migu_mascot = 2131493632;
        public static final int migu_mascot_pro = 2131492943;
        public static final int point_container = 2131493771;
        public static final int probar = 2131492942;
        public static final int rootRly = 2131493770;
        public static final int text1 = 2131493648;
        public static final int text2 = 2131493649;

        public id()
        {
        }
    }

    public static final class integer
    {

        public static final int config_maxResolverActivityColumns = 2131558400;

        public integer()
        {
        }
    }

    public static final class layout
    {

        public static final int activity_ko_plugin_detail = 2130903045;
        public static final int custom_notification = 2130903078;
        public static final int custom_notification_lite = 2130903079;
        public static final int loading_big_shank_dialog = 2130903128;
        public static final int progressbar_with_migu_run_view = 2130903159;
        public static final int resolve_list_item = 2130903164;
        public static final int view_ko_plugin_detail_bg = 2130903204;

        public layout()
        {
        }
    }

    public static final class string
    {

        public static final int choose = 2131623963;
        public static final int choose_empty = 2131623964;
        public static final int ko_download_fail = 2131624066;
        public static final int ko_download_fail_out_of_space = 2131624067;
        public static final int ko_download_plugin_download_fail = 2131624068;
        public static final int ko_download_plugin_downloading_tips = 2131624069;
        public static final int ko_download_plugin_update_tips = 2131624070;
        public static final int ko_enter_game = 2131624071;
        public static final int ko_exit = 2131624072;
        public static final int ko_file_download_url_404 = 2131624073;
        public static final int ko_install_fail = 2131624074;
        public static final int ko_install_success = 2131624075;
        public static final int ko_local_file_err = 2131624076;
        public static final int ko_network_connect_fail = 2131624077;
        public static final int ko_network_default_2G_name = 2131624078;
        public static final int ko_network_default_3G_name = 2131624079;
        public static final int ko_network_default_4G_name = 2131624080;
        public static final int ko_network_default_ethernet_name = 2131624081;
        public static final int ko_network_default_wifi_name = 2131624082;
        public static final int ko_network_req_time_out = 2131624083;
        public static final int ko_network_setting = 2131624084;
        public static final int ko_prepare = 2131624085;
        public static final int ko_prompt = 2131624086;
        public static final int ko_retry = 2131624087;
        public static final int ko_start_install = 2131624088;
        public static final int ko_starting_plugin_tips = 2131624089;
        public static final int noApplications = 2131624141;
        public static final int owner_name = 2131624146;
        public static final int plugin_installer = 2131624228;

        public string()
        {
        }
    }

    public static final class style
    {

        public static final int CustomDialog = 2131165193;
        public static final int CustomProgressDialog = 2131165194;
        public static final int VAAlertTheme = 2131165203;
        public static final int VADialogTheme = 2131165204;
        public static final int VATheme = 2131165205;
        public static final int notification_button = 2131165210;
        public static final int notification_layout = 2131165211;

        public style()
        {
        }
    }


    public R()
    {
    }
}
