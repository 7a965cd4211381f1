package com.ralmetix.x.sdk.utils;

import android.app.Activity;
import android.widget.Toast;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.common.ToastUtil;
import com.ralmetix.x.sdk.common.activity.ActivityUtil;
import com.ralmetix.x.sdk.common.util.StringUtil;

/**
 * 表单输入验证类
 * 
 * 职责：
 * 1. 手机号验证
 * 2. 密码验证
 * 3. 验证码验证
 * 4. 表单整体验证
 * 
 */
public class InputValidator {
    
    /**
     * 验证注册表单
     *
     * @param activity Activity上下文
     * @param phone 手机号
     * @param password 密码
     * @param code 验证码
     * @return 如果验证通过返回true，否则返回false并显示错误提示
     */
    public static boolean validateRegisterForm(Activity activity, String phone, String password, String code) {
        // Checks run in the order phone, code, password and stop at the first failure, so at most
        // one error toast appears.
        return validatePhoneAndCode(activity, phone, code)
                && validatePassword(activity, password);
    }
    
    /**
     * 验证带密码的表单
     *
     * @param activity Activity上下文
     * @param fieldHint 字段提示
     * @param fieldValue 字段值
     * @param password 密码
     * @param confirmPassword 未使用
     * @return 如果验证通过返回true，否则返回false并显示错误提示
     */
    public static boolean validateFormWithPassword(Activity activity, String fieldHint, 
                                                   String fieldValue, String password, String confirmPassword) {
        // The field is checked before the password, so an empty field is reported first.
        return validateNotEmpty(activity, fieldHint, fieldValue)
                && validatePassword(activity, password);
    }
    
    /**
     * 验证手机号和验证码
     * 
     * 验证内容：
     * 1. 手机号格式是否正确
     * 2. 验证码长度是否为4或6位
     * 
     * @param activity Activity上下文
     * @param phone 手机号
     * @param code 验证码
     * @return 如果验证通过返回true，否则返回false并显示错误提示
     */
    public static boolean validatePhoneAndCode(Activity activity, String phone, String code) {
        return validatePhone(activity, phone) && validateCode(activity, code);
    }
    
    /**
     * 验证手机号格式
     * 
     * @param activity Activity上下文
     * @param phone 手机号
     * @return 如果验证通过返回true，否则返回false并显示错误提示
     */
    public static boolean validatePhone(Activity activity, String phone) {
        // The phone format rules are those of ActivityUtil.isValidPhone.
        if (!ActivityUtil.isValidPhone(phone)) {
            ToastUtil.makeStyledToast(activity, "请输入正确的手机号码！", Toast.LENGTH_SHORT, ToastUtil.ToastType.error).show();
            return false;
        }
        return true;
    }
    
    /**
     * 验证验证码
     * 
     * @param activity Activity上下文
     * @param code 验证码
     * @return 如果验证通过返回true，否则返回false并显示错误提示
     */
    public static boolean validateCode(Activity activity, String code) {
        // 验证码不能为空，且必须为4位或6位
        if (code == null || code.length() != 4 && code.length() != 6) {
            // Reached for null or for any length other than 4 or 6. && binds tighter than ||, so a
            // null code never reaches length().
            ToastUtil.makeStyledToast(activity, "验证码输入有误！", Toast.LENGTH_SHORT, ToastUtil.ToastType.error).show();
            return false;
        }
        
        return true;
    }
    
    /**
     * 验证字段非空
     * 
     * @param activity Activity上下文
     * @param fieldName 字段名称
     * @param value 字段值
     * @return 如果验证通过返回true，否则返回false并显示错误提示
     */
    public static boolean validateNotEmpty(Activity activity, String fieldName, String value) {
        if (StringUtil.isEmpty(value)) {
            // The field name is prefixed to the message, so callers should pass a readable label.
            ToastUtil.makeStyledToast(activity, fieldName + "不能为空!", Toast.LENGTH_SHORT, ToastUtil.ToastType.error).show();
            return false;
        }
        return true;
    }
    
    /**
     * 验证账号格式
     * 
     * @param activity Activity上下文
     * @param account 账号
     * @return 如果验证通过返回true，否则返回false并显示错误提示
     */
    public static boolean validateAccount(Activity activity, String account) {
        // account must not be null, because length() is called first. Lengths 6 to 20 inclusive
        // pass to the character check.
        if (account.length() < 6 || account.length() > 20 || !ActivityUtil.isValidAccount(account)) {
            ToastUtil.makeStyledToast(activity, 
                    activity.getResources().getString(R.string.hl_ilegal_account_msg), 
                    Toast.LENGTH_SHORT, ToastUtil.ToastType.error).show();
            return false;
        }
        return true;
    }
    
    /**
     * 验证密码格式
     * 
     * @param activity Activity上下文
     * @param password 密码
     * @return 如果验证通过返回true，否则返回false并显示错误提示
     */
    public static boolean validatePassword(Activity activity, String password) {
        if (!ActivityUtil.isValidPassword(password)) {
            ToastUtil.makeStyledToast(activity, 
                    activity.getResources().getString(R.string.hl_ilegal_password_msg), 
                    Toast.LENGTH_SHORT, ToastUtil.ToastType.error).show();
            return false;
        }
        return true;
    }
    
    /**
     * 隐藏手机号中间四位
     * 
     * @param phone 手机号
     * @return 处理后的手机号，如果为null则返回null
     */
    public static String maskMiddle(String phone) {
        if (phone == null) {
            return null;
        }
        // At length 4 the mask would hide everything, and below 4 the start would be negative, so
        // short input is returned as is.
        if (phone.length() <= 4) {
            return phone;
        }
        // The start is length/2 - 2 and the width is 4. For 11 digits the start is 3, so indices 3
        // to 6 are hidden: 138****5678.
        return StringUtil.replaceRange(phone, phone.length() / 2 - 2, 4, '*');
    }
}
