/*
 * Static table of Chinese UI texts keyed by name, filled once when the class loads. Its map
 * ignores writes whose value is null or empty. Lookups of unknown keys return a marker string
 * rather than null.
 */
package com.ralmetix.x.sdk.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串值
 */
public class SdkStrings {

    private static Map<String, Object> cache = new HashMap<String, Object>();

    // 忽略空值的写入
    private static Map<String, String> strings = new HashMap(){

        // Every put, including those in populateStrings, is routed here. Keys and values must be
        // Strings or the cast throws ClassCastException.
        @Override
        public Object put(Object key, Object value) {
            return putIfNotEmpty((String) key, (String) value);
        }

        // Returns null when the value is skipped, so an empty value leaves any earlier entry for
        // that key untouched.
        public String putIfNotEmpty(String key,String value) {
            if(TextUtils.isEmpty(value)) {
                return null;
            }
            return (String) super.put(key, value);
        }
    };

    static {

        populateStrings();
    }

    private static void populateStrings() {

        //通用文本
        strings.put("Key_Setting", "设置");
        strings.put("Key_Exit", "退出");
        strings.put("Key_Remind", "提示");
        strings.put("Key_Confirm", "确定");
        strings.put("Key_Cancel", "取消");
        strings.put("Key_Update", "更新");
        strings.put("Key_Notice", "公告");

        strings.put("Key_Request_Network", "数据请求中...");
        strings.put("Key_Network_Setting", "网络未连接,请设置网络");
        strings.put("Key_Network_Error", "网络异常，请确认网络连接正常后再试！");
        strings.put("Key_Not_Init", "sdk未初始化");
        strings.put("Key_Opt_Freq", "操作太频繁，请稍后再试");
        strings.put("Key_Pay_Close", "支付功能已关闭");
        strings.put("Key_Next_Time", "下次提示");
        strings.put("Key_Validate_Fail", "渠道验失败，请稍候再试!");
        // The %s placeholder is filled by the caller, for example with String.format, with the
        // allowed length.
        strings.put("Key_Callback_Length", "callbackInfo长度不能超过%s位");
        strings.put("Key_Pay_Info_Char", "商品名称中不能包含字符：# “ & / ? $ ^ *:) \\ < > , | % +");
        strings.put("Key_Data_Json_Err", "数据扩展JSON格式错误!");
        strings.put("Key_CRASH_Remind", "很抱歉,程序出现异常,即将退出.");

        //权限相关
        strings.put("Key_Permission_Prompt", "以下权限为游戏使用时必须权限，需要设置为容许，否则会影响游戏运行");
        strings.put("Key_Permission_Msg", "请进入手机的应用权限管理里给予游戏必须的权限");

        //下载更新
        strings.put("Key_Update_Msg", "将版本%s升级到%s\n%s");
        strings.put("Key_Update_Download", "正在下载...");
        strings.put("Key_Update_Loading", "正在更新中，请稍后...");
        strings.put("Key_Update_Version", "版本更新");
        strings.put("Key_Not_Wifi_Warn", "当前不是Wifi网路环境，是否继续？");
        strings.put("Key_Backstage_Update", "后台更新中...");
        strings.put("Key_Package_Illegal", "验证包名失败，可能非法途径下载的应用!");


        strings.put("Key_Download_Completion", "下载完成");
        strings.put("Key_Update_App_Fail", "应用更新失败");
        strings.put("Key_Install_App", "开始安装应用");
    }

    public static String getString(String key) {

        String val =  strings.get(key);
        // A missing key yields for example "Key_Foo=null", so an absent entry shows up visibly in
        // the UI instead of as null.
        if(val == null) {
            return key + "=null";
        }
        return val;
    }

}
