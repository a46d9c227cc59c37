/*
 * Builds request-signing data. getAuthConfig reads one timestamp and draws an 18-character nonce
 * from randomAlphanumeric. It derives a per-day token from the code and date, then hashes the
 * code, role id, nonce, timestamp and that token into a signature. toHex is the MD5 step shared by
 * both hashes.
 */
package org.belnofen.widget.util;

import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Random;

public class AuthUtil {

    /**
     * Shared by every nonce; SecureRandom makes the nonces hard to predict.
     */
    private static final Random RANDOM = new SecureRandom();

    private static final String DEFAULT_TOKEN = "YOUR_DEFAULT_TOKEN";

    /**
     * ts is read once and used for the token, the signature and the returned field, so all three
     * agree. roleId and the dynamic token feed only the signature, and the result holds just sign,
     * nonce, ts and code.
     */
    public static JSONObject getAuthConfig(String code, String roleId) {
        Long ts = System.currentTimeMillis();
        String nonce = getNonce();
        String dynamicToken = getDynamicToken(code, ts, DEFAULT_TOKEN);
        String sign = getSign(code, roleId, nonce, ts, dynamicToken);
        JSONObject json = new JSONObject();
        json.put("sign", sign);
        json.put("nonce", nonce);
        json.put("ts", ts);
        json.put("code", code);
        return json;
    }

    /**
     * The token depends on the calendar day in GMT+8, not the exact time, so every ts within one
     * GMT+8 day yields the same value. Below API 26, where java.time is absent, the passed token
     * is ignored and DEFAULT_TOKEN comes back unhashed.
     */
    public static String getDynamicToken(String code, Long ts, String token) {
        Date date = new Date(ts);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String dateString = date.toInstant().atZone(ZoneId.of("GMT+8")).toLocalDate().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            token = "code=" + code + "&date=" + dateString + "&token=" + token;
            // Spaces are stripped after joining, so code "a b" hashes the same as "ab".
            token = token.replace(" ", "");
            token = toHex(token).toLowerCase();
        } else {
            Log.i("[widget_sdk]", "SDK版本过低，获取token失败");
            token = DEFAULT_TOKEN;
        }
        return token;
    }

    public static String getSign(String code, String roleId, String nonce, Long ts, String token) {
        // A null roleId becomes an empty value, so "roleId=" still appears and the field order
        // stays fixed: code, roleId, nonce, ts, token.
        String template = "code=" + code + "&roleId=" + (roleId == null ? "" : roleId) + "&nonce=" + nonce + "&ts=" + ts + "&token=" + token;
        template = template.replace(" ", "");
        return toHex(template).toLowerCase();
    }

    public static String getNonce() {
        return randomAlphanumeric(18);
    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 uppercase hex digits. Any exception is
     * logged and yields an empty string instead of propagating.
     */
    public static String toHex(String dataString) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] data = dataString.getBytes("utf-8");
            byte[] md5digest = md.digest(data);
            char[] array = "0123456789ABCDEF".toCharArray();
            StringBuilder sb = new StringBuilder(md5digest.length * 2);
            for (int i = 0; i < md5digest.length; i++) {
                // Masking after the shift cancels the sign extension of negative bytes, e.g. byte
                // 0xAF (-81) gives 'A' then 'F'.
                sb.append(array[((int) md5digest[i] >> 4) & 0x0f]);
                sb.append(array[(int) md5digest[i] & 0x0f]);
            }
            result = sb.toString();
        } catch (Exception e) {
            Log.e("[widget_sdk]", "toHex error:\n" + e.getMessage());
        }
        return result;
    }

    public static String randomAlphanumeric(int count) {
        return random(count, 0, 0, true, true, (char[]) null, RANDOM);
    }

    private static String random(int count, int start, int end, boolean letters, boolean numbers, char[] chars, Random random) {
        if (count == 0) {
            return "";
        } else if (count < 0) {
            throw new IllegalArgumentException("Requested random string length " + count + " is less than 0.");
        } else {
            if (chars != null && chars.length == 0) {
                throw new IllegalArgumentException("The chars array must not be empty");
            }

            // With letters or digits wanted, the default range is 32 to 122, since end 123 is
            // exclusive. The check below needs end above 48 ('0') or 65 ('A'), or no digit or
            // letter could be drawn.
            if (start == 0 && end == 0) {
                if (chars != null) {
                    end = chars.length;
                } else if (!letters && !numbers) {
                    end = Character.MAX_CODE_POINT;
                } else {
                    end = 123;
                    start = 32;
                }
            } else if (end <= start) {
                throw new IllegalArgumentException("Parameter end (" + end + ") must be greater than start (" + start + ")");
            }

            if (chars == null && ((numbers && end <= 48) || (letters && end <= 65))) {
                throw new IllegalArgumentException("Parameter end (" + end + ") must be greater then (48) for generating digits or greater then (65) for generating letters.");
            } else {
                StringBuilder builder = new StringBuilder(count);
                int gap = end - start;

                while (true) {
                    while (true) {
                        while (true) {
                            // count is the number still to produce. Each pass takes one slot, and
                            // each rejection gives it back with ++count, so the loop ends only
                            // after exactly count code points are kept.
                            if (count-- == 0) {
                                return builder.toString();
                            }

                            int codePoint;
                            if (chars == null) {
                                // Draws uniformly from [start, end); with the defaults, gap 91
                                // gives 32 to 122.
                                codePoint = random.nextInt(gap) + start;
                                // Skip unassigned, private-use and surrogate code points
                                switch (Character.getType(codePoint)) {
                                    case 0:
                                    case 18:
                                    case 19:
                                        ++count;
                                        continue;
                                }
                            } else {
                                codePoint = chars[random.nextInt(gap) + start];
                            }

                            int numberOfChars = Character.charCount(codePoint);
                            // A supplementary code point needs two chars, so it is rejected when
                            // only one slot remains (count is now 0). Otherwise it takes an extra
                            // slot through --count below.
                            if (count != 0 || numberOfChars <= 1) {
                                // Non-matching picks are drawn again, e.g. '!' (33) when only
                                // letters and digits are wanted.
                                if ((letters && Character.isLetter(codePoint)) || (numbers && Character.isDigit(codePoint)) || (!letters && !numbers)) {
                                    builder.appendCodePoint(codePoint);

                                    if (numberOfChars == 2) {
                                        --count;
                                    }
                                } else {
                                    ++count;
                                }
                            } else {
                                ++count;
                            }
                        }
                    }
                }
            }
        }
    }
}
