/*
 * Checks InputValidator's field rules and IdCardValidator's check through their boolean results
 * and the toast each failure shows. A real Robolectric activity supplies the Context for toasts
 * and string resources. ShadowToast records what was shown, so cases reset it and then read the
 * latest text. The form tests show that a form validator checks its fields in a fixed order and
 * stops at the first failure with a single toast.
 */
package com.ralmetix.x.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralmetix.x.sdk.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void accountsAreSixToTwentyLettersOrDigits() {
        assertTrue(InputValidator.validateAccount(activity, "abc123"));
        assertTrue(InputValidator.validateAccount(activity, "1234567890abcdefghij"));
        // The bad cases cover each rule: five and twenty-one characters, underscore, hyphen and
        // non-ASCII letters.
        for (String bad : new String[]{"abc12", "1234567890abcdefghijk", "abc_def", "abc-def", "玩家abcdef"}) {
            ShadowToast.reset();
            assertFalse(bad, InputValidator.validateAccount(activity, bad));
            assertEquals(activity.getString(R.string.hl_ilegal_account_msg), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void passwordsAreSixToTwentyLettersOrDigits() {
        assertTrue(InputValidator.validatePassword(activity, "123456"));
        assertTrue(InputValidator.validatePassword(activity, "ABCdef7890abcdefghij"));
        // null is rejected with the same message instead of throwing.
        for (String bad : new String[]{"12345", "ABCdef7890abcdefghijk", "abc def", "pass!word", "密码123456", null}) {
            ShadowToast.reset();
            assertFalse(bad, InputValidator.validatePassword(activity, bad));
            assertEquals(activity.getString(R.string.hl_ilegal_password_msg), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void phonesAreMainlandMobilesAndCodesHaveFourOrSixCharacters() {
        assertTrue(InputValidator.validatePhone(activity, "13812345678"));
        assertTrue(InputValidator.validatePhone(activity, "19912345678"));
        // Valid phones are eleven digits starting with 1, and the second digit matters: 12 fails
        // where 13 and 19 pass.
        assertFalse(InputValidator.validatePhone(activity, "12812345678"));
        assertFalse(InputValidator.validatePhone(activity, "1381234567"));
        assertFalse(InputValidator.validatePhone(activity, "138123456789"));
        assertTrue(InputValidator.validateCode(activity, "1234"));
        assertTrue(InputValidator.validateCode(activity, "123456"));
        // Five digits fail, so a code must be exactly four or six characters, not any length in
        // between.
        assertFalse(InputValidator.validateCode(activity, "12345"));
        assertFalse(InputValidator.validateCode(activity, null));
        // Only the latest toast is read; here it comes from the null code.
        assertEquals("验证码输入有误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formsStopAtTheFirstFailingFieldInOrder() {
        ShadowToast.reset();
        assertFalse(InputValidator.validateRegisterForm(activity, "123", "1", "1"));
        // A single toast shows that the later fields were not checked once the phone failed.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        assertFalse(InputValidator.validateRegisterForm(activity, "13812345678", "1", "1"));
        assertEquals("验证码输入有误！", ShadowToast.getTextOfLatestToast());
        // Fields are checked in the order phone, code, password: each call fixes one more field,
        // and the next field's message appears.
        assertFalse(InputValidator.validateRegisterForm(activity, "13812345678", "1", "1234"));
        assertEquals(activity.getString(R.string.hl_ilegal_password_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(InputValidator.validateRegisterForm(activity, "13812345678", "secret1", "1234"));
        // A value of only spaces counts as empty, and the field label passed in is put into the
        // message.
        assertFalse(InputValidator.validateFormWithPassword(activity, "用户名", " ", "secret1", null));
        assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(InputValidator.validateFormWithPassword(activity, "用户名", "bob", "secret1", null));
    }

    @Test
    public void maskMiddleHidesFourCharactersAroundTheMiddle() {
        // Four stars replace the characters starting at (length - 4) / 2: for 11 characters (11 -
        // 4) / 2 = 3 gives 138****5678, and for 6 characters it is 1, giving 1****6. A 4-character
        // input comes back unchanged.
        assertEquals("138****5678", InputValidator.maskMiddle("13812345678"));
        assertEquals("1****6", InputValidator.maskMiddle("123456"));
        assertEquals("1234", InputValidator.maskMiddle("1234"));
        assertNull(InputValidator.maskMiddle(null));
    }

    @Test
    public void idCardsAreSeventeenDigitsAndTheirCheckCharacter() {
        IdCardValidator validator = new IdCardValidator();
        // The last character is a check character that may be X in either case; a changed check
        // character, an X moved inward, 17 characters, empty and null all fail.
        assertTrue(validator.isValid("11010519491231002X"));
        assertTrue(validator.isValid("11010519491231002x"));
        assertTrue(validator.isValid("440524188001010014"));
        assertFalse(validator.isValid("110105194912310021"));
        assertFalse(validator.isValid("11010519491231002"));
        assertFalse(validator.isValid("1101051949123100X2"));
        assertFalse(validator.isValid(""));
        assertFalse(validator.isValid(null));
    }
}
