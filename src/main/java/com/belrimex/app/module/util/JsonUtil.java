/*
 * Thin static wrappers over Gson: parse JSON text into a JsonElement tree, turn objects or trees
 * back into JSON text, and map JSON text onto a MeiZhuBean. Each call makes a new parser or Gson.
 */
package com.belrimex.app.module.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.belrimex.app.module.meizhu.bean.MeiZhuBean;

public class JsonUtil {
    public static JsonElement parse(String json){
        return new JsonParser().parse(json);
    }

    public static String stringify(Object data){
        return new Gson().toJson(data);
    }

    public static String stringify(JsonElement root){
        return new Gson().toJson(root);
    }

    public static MeiZhuBean getMeiZhu(String data){
        return new Gson().fromJson(data, MeiZhuBean.class);
    }
}
