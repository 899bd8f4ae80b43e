/*
 * Gathers the chat input's layout, view id, drawable, colour, string, animation and styleable ids
 * into nested holder classes. Each field copies the matching constant from the app's R.
 */
package com.zaldenor.chat;

import com.garrarix.lovanow.R;

/**
 * Resource ids used by the chat input views, taken from the app's R.
 */
public final class ChatResources {

    /**
     * No instances; only the static nested constants are meant to be used.
     */
    private ChatResources() {
    }

    /**
     * Every field in these holders is set from R when the class loads. A renamed or removed
     * resource therefore fails to compile here, not in the views that use the id.
     */
    public static final class ChatResourceLayouts {
        public static final int chat_input = R.layout.chat_input;
        public static final int input_gift_item = R.layout.input_gift_item;
        public static final int input_add_item = R.layout.input_add_item;
        public static final int voice_animation = R.layout.voice_animation;
    }

    /**
     * View ids are kept apart from layout ids, so callers write ChatResourceIds.et_input and
     * ChatResourceLayouts.chat_input without mixing the two kinds.
     */
    public static final class ChatResourceIds {
        public static final int ll_more = R.id.ll_more;
        public static final int ll_emoticon = R.id.ll_emoticon;
        public static final int emoticonPanel = R.id.emoticonPanel;
        public static final int et_input = R.id.et_input;
        public static final int tv_send = R.id.tv_send;
        public static final int tv_voice_hint = R.id.tv_voice_hint;
        public static final int tv_down_time = R.id.tv_down_time;
        public static final int iv_voice_btn = R.id.iv_voice_btn;
        public static final int iv_voice = R.id.iv_voice;
        public static final int rl_voice = R.id.rl_voice;
        public static final int giftPanel = R.id.giftPanel;
        public static final int ll_gift = R.id.ll_gift;
        public static final int voice_animation_left = R.id.voice_animation_left;
        public static final int voice_animation_right = R.id.voice_animation_right;
        public static final int iv_emoticon = R.id.iv_emoticon;
        public static final int iai_interactive = R.id.iai_interactive;
        public static final int iai_voice = R.id.iai_voice;
        public static final int iai_gift = R.id.iai_gift;
        public static final int iai_album = R.id.iai_album;
        public static final int lai_whisper = R.id.lai_whisper;
        public static final int iv_img = R.id.iv_img;
        public static final int tv_name = R.id.tv_name;
        public static final int voice_img = R.id.voice_img;
    }

    /**
     * Drawable ids are split over this class and DrawableResources below. Both hold plain
     * R.drawable values, so the split only changes the name a caller uses.
     */
    public static final class ChatResourceDrawables {
        public static final int dialogue_record_btn_n = R.drawable.dialogue_record_btn_n;
        public static final int dialogue_record_btn_p = R.drawable.dialogue_record_btn_p;
        public static final int dialogue_keyboard_switch_btn = R.drawable.dialogue_keyboard_switch_btn;
        public static final int dialogue_voice_switch_btn = R.drawable.dialogue_voice_switch_btn;
        public static final int gift_zs = R.drawable.gift_zs;
    }

    public static final class DrawableResources {
        public static final int voice_left = R.drawable.voice_left;
        public static final int voice_right = R.drawable.voice_right;
    }

    /**
     * Colour resource ids, not colour values; they must be resolved through the resources before
     * use.
     */
    public static final class ChatResourceColors {
        public static final int transparent = R.color.transparent;
        public static final int coin_color = R.color.coin_color;
    }

    /**
     * String resource ids, named exactly as in R, so they must be resolved through the resources
     * to get text.
     */
    public static final class ChatResourceStrings {
        public static final int JWChatToolBar_HoldDown = R.string.JWChatToolBar_HoldDown;
        public static final int JWChatToolBar_ReleaseCancel = R.string.JWChatToolBar_ReleaseCancel;
        public static final int JWChatToolBar_Upglidelete = R.string.JWChatToolBar_Upglidelete;
        public static final int system_version_low = R.string.system_version_low;
    }

    /**
     * Animation resource ids from R.anim.
     */
    public static final class ChatResourceAnims {
        public static final int alpha_in = R.anim.alpha_in;
        public static final int alpha_out = R.anim.alpha_out;
    }

    public static final class StyleableResources {
        /**
         * addItem is the styleable's attribute array, used to obtain a TypedArray. addItem_img and
         * addItem_text are the indexes into that array for the two attributes.
         */
        public static final int[] addItem = R.styleable.addItem;
        public static final int addItem_img = R.styleable.addItem_img;
        public static final int addItem_text = R.styleable.addItem_text;
    }
}
