/*
 * Re-exports Android resource IDs from the com.fenberix.imsdk.uipage R class as static int fields,
 * grouped into nested classes named after R's resource types (anim, color, drawable, id, layout,
 * style and a few empty ones). Code refers to Res.<type>.<name> and gets exactly the value the
 * matching R field holds. Each nested class copies its values when the JVM first initializes it,
 * so nothing here runs until a field of that group is read. Most fields keep the R name unchanged,
 * so renaming or deleting a resource stops this file from compiling.
 */
package com.fenberix.imsdk.cs.res;

import com.fenberix.imsdk.uipage.R;

/**
 * Holds no state of its own; the nested classes are separate static classes, and reading a field
 * in one group does not initialize the others.
 */
public class Res {

    /**
     * The fields are public static but not final, so none is a compile-time constant: they cannot
     * be used as switch case labels, and any code could reassign one at runtime and change what
     * later readers of that field get.
     */
    public static class anim {
        public static int imsdk_chat_ball_shake = R.anim.imsdk_chat_ball_shake;
    }

    /**
     * Left empty: no attribute resource is re-exported, so Res.attr has nothing to read.
     */
    public static class attr {
    }

    /**
     * Holds the two color IDs, copied one-to-one under the same names.
     */
    public static class color {
        public static int white = R.color.white;
        public static int voicecancle = R.color.voicecancle;
    }

    /**
     * Empty, so any dimension resource has to be read straight from R.
     */
    public static class dimen {
    }

    /**
     * Drawable IDs, each copied at class initialization from the R field of the same name, apart
     * from imsdk_chat_logo below.
     */
    public static class drawable {
        public static int default_head_icon = R.drawable.default_head_icon;
        public static int speak_s_03 = R.drawable.speak_s_03;
        public static int speak_r_03 = R.drawable.speak_r_03;
        public static int speak_r_animation = R.drawable.speak_r_animation;
        public static int speak_l_animation = R.drawable.speak_l_animation;
        public static int chat_voice_dlg = R.drawable.chat_voice_dlg;
        public static int chat_vocie_cancle = R.drawable.chat_vocie_cancle;
        public static int imsdk_face_del_bg = R.drawable.imsdk_face_del_bg;
        public static int live_sdk_d1 = R.drawable.live_sdk_d1;
        public static int live_sdk_d2 = R.drawable.live_sdk_d2;
        public static int imsdk_record_state_anim = R.drawable.imsdk_record_state_anim;
        public static int imsdk_chat_room_voice_play_left = R.drawable.imsdk_chat_room_voice_play_left;
        public static int imsdk_chat_room_voice_play_right = R.drawable.imsdk_chat_room_voice_play_right;
        /**
         * The one field whose name differs from its resource: imsdk_chat_logo holds the ID of
         * chat_010001, so a search for imsdk_chat_logo among the resources finds nothing.
         */
        public static int imsdk_chat_logo = R.drawable.chat_010001;
    }

    /**
     * View IDs from the layouts; the block comments name the adapter or layout that uses each
     * group, and field order follows those groups, not R.
     */
    public static class id {
        /**
         * ChannelWroldAdjustAdapter
         **/
        public static int imsdk_channel_item_msg = R.id.imsdk_channel_item_msg;
        /**
         * Every field here has the same name as its R.id entry, so a field can be checked against
         * the layout XML by its name alone.
         */
        public static int imsdk_channel_item_msg2 = R.id.imsdk_channel_item_msg2;

        /**
         * ChatMessageAdapter
         **/
        public static int layout_chat_message_content_right = R.id.layout_chat_message_content_right;
        /**
         * The right and left groups mirror each other, one set of views for each side of a chat
         * row.
         */
        public static int txt_message_right = R.id.txt_message_right;
        public static int btn_voice_right = R.id.btn_voice_right;
        public static int txt_voice_time_right = R.id.txt_voice_time_right;
        public static int txt_time = R.id.txt_time;
        public static int layout_chat_message_content_left = R.id.layout_chat_message_content_left;
        public static int txt_message_left = R.id.txt_message_left;
        public static int btn_voice_left = R.id.btn_voice_left;
        public static int txt_voice_time_left = R.id.txt_voice_time_left;
        /**
         * AddFriendAdapter
         **/
        public static int imsdk_add_contact_name = R.id.imsdk_add_contact_name;
        public static int imsdk_add_zhandouli = R.id.imsdk_add_zhandouli;
        public static int imsdk_add_qu = R.id.imsdk_add_qu;
        public static int imsdk_agreed_btn = R.id.imsdk_agreed_btn;
        public static int imsdk_refused_btn = R.id.imsdk_refused_btn;
        /**
         * ContactsAdapter && ContactsRequestsAdapter
         **/
        public static int imsdk_contact_name = R.id.imsdk_contact_name;
        public static int imsdk_contact_online = R.id.imsdk_contact_online;
        public static int imsdk_contact_zhandouli = R.id.imsdk_contact_zhandouli;
        public static int imsdk_contact_qu = R.id.imsdk_contact_qu;
        /**
         * ObserverAdapter
         **/
        public static int imsdk_os_item_msg = R.id.imsdk_os_item_msg;
        /**
         * SessionAdapter
         **/
        public static int contact_name = R.id.contact_name;
        public static int contact_lastMsg = R.id.contact_lastMsg;
        public static int unread_msg_time = R.id.unread_msg_time;
        public static int unread_msg_number = R.id.unread_msg_number;
        /**
         * imsdk_channel_chat layout_id
         **/
        public static int chat_edit_input = R.id.chat_edit_input;
        /**
         * IDs of the chat screen views in the group named by the comment above.
         */
        public static int chat_layout_text = R.id.chat_layout_text;
        public static int chat_layout_face = R.id.chat_layout_face;
        public static int liveSdkFaceRelativeLayout = R.id.liveSdkFaceRelativeLayout;
        public static int chat_listview = R.id.chat_listview;
        public static int chat_btn_send = R.id.chat_btn_send;
        public static int chat_btn_face = R.id.chat_btn_face;
        public static int chat_title_text = R.id.chat_title_text;


        /**
         * imsdk_main_page layout_id
         **/
        public static int imsdk_main_shielding_btn = R.id.imsdk_main_shielding_btn;
        /**
         * The same imsdk_main_page heading appears again further down with more buttons; both
         * groups are plain copies and their order does not matter.
         */
        public static int imsdk_back_btn = R.id.imsdk_back_btn;
        public static int imsdk_mian_contacts_rb_btn1 = R.id.imsdk_mian_contacts_rb_btn1;
        public static int imsdk_main_tab_Radio_btn1 = R.id.imsdk_main_tab_Radio_btn1;
        /**
         * imsdk_main_contacts_page layout_id
         **/
        public static int imsdk_mian_contacts_rb_btn2 = R.id.imsdk_mian_contacts_rb_btn2;
        public static int imsdk_mian_contacts_viewpage = R.id.imsdk_mian_contacts_viewpage;
        /**
         * imsdk_main_contacts_page_friends layout_id
         **/
        public static int imsdk_contacts_chat_layout = R.id.imsdk_contacts_chat_layout;
        public static int imsdk_contacts_friends_layout = R.id.imsdk_contacts_friends_layout;
        public static int imsdk_contacts_friends_lsitview = R.id.imsdk_contacts_friends_lsitview;
        public static int imsdk_tv_friends_nullmessage = R.id.imsdk_tv_friends_nullmessage;
        /**
         * imsdk_main_page layout_id
         **/
        public static int imsdk_main_tab_Radio_btn2 = R.id.imsdk_main_tab_Radio_btn2;
        public static int imsdk_main_tab_Radio_btn3 = R.id.imsdk_main_tab_Radio_btn3;
        public static int imsdk_main_tab_Radio_btn4 = R.id.imsdk_main_tab_Radio_btn4;
        public static int imsdk_main_colse_btn = R.id.imsdk_main_colse_btn;
        public static int imsdk_main_content_view = R.id.imsdk_main_content_view;

        /**
         * imsdk_main_contacts_page_requests layout_id
         **/
        public static int imsdk_tv_requsets_nullmessage = R.id.imsdk_tv_requsets_nullmessage;
        public static int imsdk_contacts_requsets_lsitview = R.id.imsdk_contacts_requsets_lsitview;
        /**
         * imsdk_main_os_page layout_id
         **/
        public static int imsdk_main_os_listview = R.id.imsdk_main_os_listview;
        public static int imsdk_tv_os_nullmessage = R.id.imsdk_tv_os_nullmessage;
        /**
         * imsdk_main_session_page layout_id
         **/
        public static int imsdk_session_listview = R.id.imsdk_session_listview;
        public static int imsdk_tv_session_nullmessage = R.id.imsdk_tv_session_nullmessage;
        public static int imsdk_session_chat_layout = R.id.imsdk_session_chat_layout;
        public static int imsdk_session_layout = R.id.imsdk_session_layout;
        /**
         * chat_voice_dlg_layout_id
         **/
        public static int chat_voice_dlg_img = R.id.chat_voice_dlg_img;
        public static int chat_voice_dlg_text = R.id.chat_voice_dlg_text;
        /**
         * FaceAdapter layout_id
         **/
        public static int live_sdk_item_iv_face = R.id.live_sdk_item_iv_face;
        /**
         * liveSdkFaceRelativeLayout_id
         **/
        public static int live_sdk_vp_contains = R.id.live_sdk_vp_contains;
        public static int live_sdk_iv_image = R.id.live_sdk_iv_image;
        /**
         * imsdk_channel_pop_menu
         **/
        public static int imsdk_channel_popbtn1 = R.id.imsdk_channel_popbtn1;
        public static int imsdk_channel_popbtn2 = R.id.imsdk_channel_popbtn2;

        /**
         * imsdk_chat_layout layout_id
         **/
        public static int imsdk_chat_btn_void = R.id.imsdk_chat_btn_void;
        /**
         * The name is used as it stands; it still has to match the R.id entry exactly.
         */
        public static int imsdk_chat_btn_keyword = R.id.imsdk_chat_btn_keyword;

        public static int imsdk_chat_layout_voice = R.id.imsdk_chat_layout_voice;
        public static int imsdk_chat_btn_speak = R.id.imsdk_chat_btn_speak;
        public static int imsdk_ll_record_voice_state = R.id.imsdk_ll_record_voice_state;
        public static int imsdk_iv_talk_single_state = R.id.imsdk_iv_talk_single_state;
        public static int imsdk_txt_record_time = R.id.imsdk_txt_record_time;

        /**
         * Stands alone with no group comment above it, and, like every field here, is only a
         * copied ID value.
         */
        public static int imsdk_chat_title_layout = R.id.imsdk_chat_title_layout;

        //main_tab_page
        public static int imsdk_main_tab_msg_num = R.id.imsdk_main_tab_msg_num;

        /**
         * Placed after the main_tab_page comment but not named after it; it is still a plain copy
         * of R.id.main_view_center.
         */
        public static int main_view_center = R.id.main_view_center;


        /**
         * Sits apart from imsdk_channel_item_msg and imsdk_channel_item_msg2 at the top of the
         * class, but is copied the same way.
         */
        public static int imsdk_channel_item_msg3 = R.id.imsdk_channel_item_msg3;
    }

    /**
     * Layout resource IDs, grouped by the screen or list whose items they inflate, as the block
     * comments say.
     */
    public static class layout {
        /**
         * imsdk_channel_world_fragment
         **/
        public static int imsdk_channel_wrold_item = R.layout.imsdk_channel_wrold_item;
        /**
         * imsdk_channel_chat_fragment
         **/
        public static int imsdk_chat_message_list_item = R.layout.imsdk_chat_message_list_item;
        /**
         * imsdk_add_friend_activity
         **/
        public static int imsdk_add_friend_item = R.layout.imsdk_add_friend_item;
        /**
         * imsdk_main_activity item
         **/
        public static int imsdk_main_contact_item = R.layout.imsdk_main_contact_item;
        public static int imsdk_main_os_item = R.layout.imsdk_main_os_item;
        public static int imsdk_main_session_item = R.layout.imsdk_main_session_item;
        /**
         * imsdk_main_activity page
         **/
        public static int imsdk_main_contacts_page_friends = R.layout.imsdk_main_contacts_page_friends;
        public static int imsdk_main_contacts_page_requests = R.layout.imsdk_main_contacts_page_requests;
        /**
         * Filed under the main-page group, though its name, imsdk_channel_chat, is also the
         * heading of the chat view IDs listed above.
         */
        public static int imsdk_channel_chat = R.layout.imsdk_channel_chat;
        public static int imsdk_main_session_page = R.layout.imsdk_main_session_page;
        public static int imsdk_main_os_page = R.layout.imsdk_main_os_page;
        public static int imsdk_main_contacts_page = R.layout.imsdk_main_contacts_page;
        public static int imsdk_main_page = R.layout.imsdk_main_page;
        public static int chatvoicedlg = R.layout.chatvoicedlg;
        public static int imsdk_face_item = R.layout.imsdk_face_item;

        /**
         * The last layout, listed after the groups without a comment of its own.
         */
        public static int imsdk_add_popmenu = R.layout.imsdk_add_popmenu;
    }

    /**
     * Empty, so no raw resource is re-exported.
     */
    public static class raw {
    }

    /**
     * Empty: any string resource has to be read from R or from the resource system directly.
     */
    public static class string {
    }

    public static class style {
        /**
         * The only style re-exported, copied under its R name.
         */
        public static int chatVoiceDialog = R.style.chatVoiceDialog;
    }

}
