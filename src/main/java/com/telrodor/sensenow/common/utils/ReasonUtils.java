/*
 * Fills static lookup tables from numeric history codes and fixed tag keys to localized strings
 * from app resources. initReasonMaps must be called with a Context before any map is read, since
 * all four start empty. It first calls ImageResourceMapper.fillLanguageImages, then fills the coin
 * reasons, the diamond reasons and the tag names, and finally copies the tag names into allTagMap.
 * A second call with another context overwrites the same keys with that context's strings and
 * removes nothing. The maps are public and mutable, so any code can read or change them.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;

import com.garrarix.lovanow.R;

import java.util.HashMap;
import java.util.Map;

public class ReasonUtils {

    /**
     * Keys are coin history codes; several codes, such as 100110, 200110 and 100222, also appear
     * in diamondReasonMap with their own diamond text.
     */
    public static Map<Integer,String> coinReasonMap = new HashMap<>();
    public static Map<Integer,String> diamondReasonMap = new HashMap<>();

    /**
     * Keys are fixed English tag identifiers, and values are the localized display names.
     */
    public static Map<String,String> tagNameMap = new HashMap<>();
    /**
     * Holds a copy of tagNameMap made at the end of initReasonMaps, not a live view of it.
     */
    public static Map<String,String> allTagMap = new HashMap<>();

    public static void initReasonMaps (Context context){
        ImageResourceMapper.fillLanguageImages(context);

        /*-------------------------------------------金币---------------------------------*/

        coinReasonMap.put(100001,context.getResources().getString(R.string.history_coin_100001));

        coinReasonMap.put(100002,context.getResources().getString(R.string.history_coin_100002));

        coinReasonMap.put(100010,context.getResources().getString(R.string.history_coin_100010));

        coinReasonMap.put(100110,context.getResources().getString(R.string.history_coin_100110));

        coinReasonMap.put(100201,context.getResources().getString(R.string.history_coin_100201));

        coinReasonMap.put(100210,context.getResources().getString(R.string.history_coin_100210));

        coinReasonMap.put(100220,context.getResources().getString(R.string.history_coin_100220));

        coinReasonMap.put(100222,context.getResources().getString(R.string.history_coin_100222));

        coinReasonMap.put(100230,context.getResources().getString(R.string.history_coin_100230));

        coinReasonMap.put(100240,context.getResources().getString(R.string.history_coin_100240));

        coinReasonMap.put(100250,context.getResources().getString(R.string.history_coin_100250));

        coinReasonMap.put(100260, context.getResources().getString(R.string.history_coin_100260));

        coinReasonMap.put(200101,context.getResources().getString(R.string.history_coin_200101));

        coinReasonMap.put(200110,context.getResources().getString(R.string.history_coin_200110));

        coinReasonMap.put(200130,context.getResources().getString(R.string.history_coin_200130));

        coinReasonMap.put(200140,context.getResources().getString(R.string.history_coin_200140));

        coinReasonMap.put(200301,context.getResources().getString(R.string.history_coin_200301));

        coinReasonMap.put(200303,context.getResources().getString(R.string.history_coin_200303));

        coinReasonMap.put(200401,context.getResources().getString(R.string.history_coin_200401));

        coinReasonMap.put(200402,context.getResources().getString(R.string.history_coin_200402));

        coinReasonMap.put(200421,context.getResources().getString(R.string.history_coin_200421));

        // Code 100223 reuses the history_coin_200421 string, so both codes show the same text in
        // coin history, while the diamond map gives 100223 its own string.
        coinReasonMap.put(100223,context.getResources().getString(R.string.history_coin_200421));

        // Code 200150 uses gift_name_x in both the coin and diamond maps.
        coinReasonMap.put(200150, context.getResources().getString(R.string.gift_name_x));

        /*-------------------------------------------钻石---------------------------------*/

        diamondReasonMap.put(100003, context.getResources().getString(R.string.history_diamond_100003));

        diamondReasonMap.put(100101, context.getResources().getString(R.string.history_diamond_100101));

        diamondReasonMap.put(100110, context.getResources().getString(R.string.history_diamond_100110));

        diamondReasonMap.put(100120, context.getResources().getString(R.string.history_diamond_100120));

        diamondReasonMap.put(100221, context.getResources().getString(R.string.history_diamond_100221));

        diamondReasonMap.put(100222, context.getResources().getString(R.string.history_diamond_100222));



        // Diamond codes from here on have no entry in the coin map, apart from the shared 200110,
        // 100223 and 200150.
        diamondReasonMap.put(200110, context.getResources().getString(R.string.history_diamond_200110));

        diamondReasonMap.put(200120, context.getResources().getString(R.string.history_diamond_200120));

        diamondReasonMap.put(200302, context.getResources().getString(R.string.history_diamond_200302));

        diamondReasonMap.put(200403, context.getResources().getString(R.string.history_diamond_200403));

        diamondReasonMap.put(200422, context.getResources().getString(R.string.history_diamond_200422));

        diamondReasonMap.put(100223,context.getResources().getString(R.string.history_diamond_100223));

        diamondReasonMap.put(200150, context.getResources().getString(R.string.gift_name_x));


        tagNameMap.put("Beauty",context.getResources().getString(R.string.tag_mypersonality_beauty));
        tagNameMap.put("Food",context.getResources().getString(R.string.tag_mypersonality_food));
        // Some keys map to differently named resources: "Games" to tag_mypersonality_video,
        // "Gossips" to celebrities, and "Photos" to photography.
        tagNameMap.put("Games",context.getResources().getString(R.string.tag_mypersonality_video));
        tagNameMap.put("Pets",context.getResources().getString(R.string.tag_mypersonality_pets));
        tagNameMap.put("Books",context.getResources().getString(R.string.tag_mypersonality_books));
        tagNameMap.put("Automotive",context.getResources().getString(R.string.tag_mypersonality_automotive));
        tagNameMap.put("Movies",context.getResources().getString(R.string.tag_mypersonality_movies));
        tagNameMap.put("Gossips",context.getResources().getString(R.string.tag_mypersonality_celebrities));
        tagNameMap.put("Music",context.getResources().getString(R.string.tag_mypersonality_music));
        tagNameMap.put("Fashion",context.getResources().getString(R.string.tag_mypersonality_fashion));

        tagNameMap.put("Shopping",context.getResources().getString(R.string.tag_mypersonality_shopping));
        tagNameMap.put("Sports",context.getResources().getString(R.string.tag_mypersonality_sports));
        tagNameMap.put("Travel",context.getResources().getString(R.string.tag_mypersonality_travel));
        tagNameMap.put("Photos",context.getResources().getString(R.string.tag_mypersonality_photography));
        tagNameMap.put("Pick-up",context.getResources().getString(R.string.tag_mypersonality_pickup));

        // putAll copies the entries at this moment, so later puts into tagNameMap do not reach
        // allTagMap unless this runs again.
        allTagMap.putAll(tagNameMap);

        LogUtils.logger.info("JWReasonUtils","tagALLMeMap size : "+allTagMap.size()+"\n tagALLMeMap : "+allTagMap.toString());




    }
}
