/*
 * Defines fixed int ids as static fields of the nested class Id, read as ResourceIds.Id.name;
 * nothing in this class reads them itself. All but two are compile-time constants, which javac
 * copies into every class that refers to them, so changing a value here only reaches those classes
 * once they are recompiled. btn_back and tv_title are blank finals set in a static initializer and
 * are instead read at run time. The 138 values all differ and lie between 2131558400 and
 * 2131558604, well inside the positive int range.
 */
package com.velrinor.factory;

public final class ResourceIds {

    /**
     * Holds only fields, with several name prefixes grouping related ids, such as action_bar_,
     * search_, notification_, scrollIndicator and fgm_.
     */
    public static final class Id {

        /**
         * Because it is static final int with a constant initializer, this field, like every other
         * initialized one here, can be used as a switch case label or an annotation value.
         */
        public static final int action0 = 2131558585;

        public static final int action_bar = 2131558504;
        public static final int action_bar_activity_content = 2131558400;
        public static final int action_bar_container = 2131558503;
        public static final int action_bar_root = 2131558499;
        public static final int action_bar_spinner = 2131558401;
        public static final int action_bar_subtitle = 2131558470;
        public static final int action_bar_title = 2131558469;
        public static final int action_container = 2131558582;
        public static final int action_context_bar = 2131558505;
        public static final int action_divider = 2131558589;
        public static final int action_image = 2131558583;
        public static final int action_mode_bar = 2131558501;
        public static final int action_mode_bar_stub = 2131558500;
        public static final int action_mode_close_button = 2131558471;
        public static final int action_text = 2131558584;
        public static final int actions = 2131558598;
        public static final int activity_chooser_view_content = 2131558472;
        public static final int add = 2131558437;
        public static final int alertTitle = 2131558492;
        public static final int buttonDefaultNegative = 2131558562;
        public static final int buttonDefaultNeutral = 2131558561;
        public static final int buttonDefaultPositive = 2131558563;
        public static final int buttonPanel = 2131558479;
        public static final int cancel_action = 2131558586;
        public static final int center = 2131558416;
        public static final int checkbox = 2131558495;
        public static final int chronometer = 2131558594;
        public static final int colorChooserCustomFrame = 2131558564;
        public static final int contentPanel = 2131558482;
        public static final int control = 2131558560;
        public static final int custom = 2131558489;
        public static final int customPanel = 2131558488;
        public static final int customViewFrame = 2131558556;
        public static final int decor_content_parent = 2131558502;
        public static final int default_activity_button = 2131558475;
        public static final int edit_query = 2131558506;
        public static final int end = 2131558419;
        public static final int end_padder = 2131558604;
        public static final int expand_activities_button = 2131558473;
        public static final int expanded_menu = 2131558494;
        public static final int icon = 2131558477;
        public static final int icon_group = 2131558599;
        public static final int image = 2131558474;
        public static final int info = 2131558595;
        public static final int line1 = 2131558600;
        public static final int line3 = 2131558602;
        public static final int listMode = 2131558427;
        public static final int list_item = 2131558476;
        public static final int media_actions = 2131558588;
        public static final int multiply = 2131558438;
        public static final int normal = 2131558428;
        public static final int notification_background = 2131558596;
        public static final int notification_main_column = 2131558591;
        public static final int notification_main_column_container = 2131558590;
        public static final int parentPanel = 2131558481;
        public static final int radio = 2131558497;
        public static final int right_icon = 2131558597;
        public static final int right_side = 2131558592;
        public static final int screen = 2131558439;
        public static final int scrollIndicatorDown = 2131558487;
        public static final int scrollIndicatorUp = 2131558483;
        public static final int scrollView = 2131558484;
        public static final int search_badge = 2131558508;
        public static final int search_bar = 2131558507;
        public static final int search_button = 2131558509;
        public static final int search_close_btn = 2131558514;
        public static final int search_edit_frame = 2131558510;
        public static final int search_go_btn = 2131558516;
        public static final int search_mag_icon = 2131558511;
        public static final int search_plate = 2131558512;
        public static final int search_src_text = 2131558513;
        public static final int search_voice_btn = 2131558517;
        public static final int select_dialog_listview = 2131558518;
        public static final int shortcut = 2131558496;
        public static final int spacer = 2131558480;
        public static final int src_atop = 2131558440;
        public static final int src_in = 2131558441;
        public static final int src_over = 2131558442;
        public static final int start = 2131558422;
        public static final int status_bar_latest_event_content = 2131558587;
        public static final int submenuarrow = 2131558498;
        public static final int submit_area = 2131558515;
        public static final int tabMode = 2131558429;
        public static final int text = 2131558603;
        public static final int text2 = 2131558601;
        public static final int textSpacerNoButtons = 2131558486;
        public static final int textSpacerNoTitle = 2131558485;
        public static final int time = 2131558593;
        public static final int title = 2131558478;
        public static final int titleDividerNoCustom = 2131558493;
        public static final int titleFrame = 2131558581;
        public static final int title_template = 2131558491;
        public static final int topPanel = 2131558490;
        public static final int wrap_content = 2131558443;

        public static final int up = 2131558414;
        public static final int home = 2131558408;

        /**
         * Declared without an initializer, so unlike btn_right on the next line it is not a
         * constant expression: it cannot be a switch case label, and other classes read its value
         * after Id is initialized rather than having it copied in at compile time.
         */
        public static final int btn_back;
        public static final int btn_right = 2131558405;
        /**
         * Same blank-final form as btn_back; the compiler demands exactly one assignment, which
         * the static block below makes.
         */
        public static final int tv_title;

        public static final int item_touch_helper_previous_elevation = 2131558409;

        static {
            // Runs when Id is first initialized, and any read of btn_back from another class
            // triggers that initialization first, so callers get this value and never the default
            // 0.
            btn_back = 2131558404;
            tv_title = 2131558413;
        }

        public static final int horizontal = 2131558458;

        public static final int circular = 2131558457;

        public static final int progress_circular = 2131558410;

        public static final int general_id = 2131558407;

        public static final int progress_horizontal = 2131558411;

        public static final int split_action_bar = 2131558412;

        public static final int action_menu_divider = 2131558402;

        public static final int action_menu_presenter = 2131558403;


        /**
         * The fgm_ ids here and those at the end of the class fill the run 2131558543 to
         * 2131558547 between them.
         */
        public static final int fgm_recyclerview_refresh = 2131558545;
        public static final int fgm_recyclerview = 2131558546;

        public static final int root = 2131558555;

        public static final int minMax = 2131558557;

        public static final int contentScrollView = 2131558553;

        public static final int layout_line = 2131558551;

        public static final int layout_line_vertical = 2131558552;

        public static final int content = 2131558554;

        public static final int colorIndicator = 2131558565;

        public static final int hexInput = 2131558566;

        /**
         * colorA, colorR, colorG and colorB each sit beside a Label id and a Value id, twelve ids
         * in all, and in each trio the Label value is one below the bare id and the Value one
         * above it.
         */
        public static final int colorA = 2131558568;

        public static final int colorALabel = 2131558567;

        public static final int colorAValue = 2131558569;

        public static final int colorR = 2131558571;

        public static final int colorRLabel = 2131558570;

        public static final int colorRValue = 2131558572;

        public static final int colorG = 2131558574;

        public static final int colorGLabel = 2131558573;

        public static final int colorGValue = 2131558575;

        public static final int colorB = 2131558577;

        public static final int colorBLabel = 2131558576;

        public static final int colorBValue = 2131558578;

        public static final int grid = 2131558579;

        public static final int label = 2131558580;

        public static final int contentListViewFrame = 2131558558;

        public static final int contentListView = 2131558559;

        public static final int fgm_backgroud_container = 2131558543;

        public static final int fgm_head_container = 2131558544;

        /**
         * Last id in the class; its value comes between fgm_head_container and fgm_floor_container
         * rather than after them.
         */
        public static final int fgm_floor_container = 2131558547;

    }

}
