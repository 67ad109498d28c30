/*
 * Fixed int ids for views, actions and view tags, declared as compile-time constants that javac
 * inlines into callers, so callers must be recompiled after any value changes. Names are sorted as
 * strings, and values rise in that same order. The values are not contiguous:
 * accessibility_custom_action_9 is 2131230758, while the next entry, action_container, is
 * 2131230766.
 */
package res.ids;

public final class ViewIds {
    public static final int accessibility_action_clickable_span = 2131230726;
    /**
     * The 32 accessibility_custom_action ids run consecutively from 2131230727 to 2131230758 in
     * string order, so the numeric suffix does not give the position. For example, _2 is
     * 2131230739 and comes after _19.
     */
    public static final int accessibility_custom_action_0 = 2131230727;
    public static final int accessibility_custom_action_1 = 2131230728;
    public static final int accessibility_custom_action_10 = 2131230729;
    public static final int accessibility_custom_action_11 = 2131230730;
    public static final int accessibility_custom_action_12 = 2131230731;
    public static final int accessibility_custom_action_13 = 2131230732;
    public static final int accessibility_custom_action_14 = 2131230733;
    public static final int accessibility_custom_action_15 = 2131230734;
    public static final int accessibility_custom_action_16 = 2131230735;
    public static final int accessibility_custom_action_17 = 2131230736;
    public static final int accessibility_custom_action_18 = 2131230737;
    public static final int accessibility_custom_action_19 = 2131230738;
    public static final int accessibility_custom_action_2 = 2131230739;
    public static final int accessibility_custom_action_20 = 2131230740;
    public static final int accessibility_custom_action_21 = 2131230741;
    public static final int accessibility_custom_action_22 = 2131230742;
    public static final int accessibility_custom_action_23 = 2131230743;
    public static final int accessibility_custom_action_24 = 2131230744;
    public static final int accessibility_custom_action_25 = 2131230745;
    public static final int accessibility_custom_action_26 = 2131230746;
    public static final int accessibility_custom_action_27 = 2131230747;
    public static final int accessibility_custom_action_28 = 2131230748;
    public static final int accessibility_custom_action_29 = 2131230749;
    public static final int accessibility_custom_action_3 = 2131230750;
    public static final int accessibility_custom_action_30 = 2131230751;
    public static final int accessibility_custom_action_31 = 2131230752;
    public static final int accessibility_custom_action_4 = 2131230753;
    public static final int accessibility_custom_action_5 = 2131230754;
    public static final int accessibility_custom_action_6 = 2131230755;
    public static final int accessibility_custom_action_7 = 2131230756;
    public static final int accessibility_custom_action_8 = 2131230757;
    public static final int accessibility_custom_action_9 = 2131230758;
    public static final int action_container = 2131230766;
    public static final int action_divider = 2131230768;
    public static final int action_image = 2131230769;
    public static final int action_text = 2131230775;
    public static final int actions = 2131230777;
    public static final int async = 2131230797;
    public static final int blocking = 2131230802;
    public static final int chronometer = 2131230819;
    public static final int dialog_button = 2131230830;
    public static final int forever = 2131230843;
    public static final int icon = 2131230852;
    public static final int icon_group = 2131230853;
    public static final int info = 2131230866;
    public static final int italic = 2131230868;
    public static final int line1 = 2131230891;
    public static final int line3 = 2131230892;
    public static final int normal = 2131230915;
    public static final int notification_background = 2131230916;
    public static final int notification_main_column = 2131230917;
    public static final int notification_main_column_container = 2131230918;
    public static final int right_icon = 2131230931;
    public static final int right_side = 2131230932;
    /**
     * The eight tag_ ids are consecutive, from 2131230974 to 2131230981.
     */
    public static final int tag_accessibility_actions = 2131230974;
    public static final int tag_accessibility_clickable_spans = 2131230975;
    public static final int tag_accessibility_heading = 2131230976;
    public static final int tag_accessibility_pane_title = 2131230977;
    public static final int tag_screen_reader_focusable = 2131230978;
    public static final int tag_transition_group = 2131230979;
    public static final int tag_unhandled_key_event_manager = 2131230980;
    public static final int tag_unhandled_key_listeners = 2131230981;
    public static final int text = 2131230982;
    public static final int text2 = 2131230983;
    public static final int time = 2131230988;
    public static final int title = 2131230990;
}
