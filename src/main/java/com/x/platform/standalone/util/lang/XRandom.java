/*
 * Decides success with a given probability out of a base by drawing a uniform integer in 0..base-1
 * and succeeding when it is below the probability. percent fixes the base at 100, and early
 * returns settle the outcomes that need no draw.
 */
package com.x.platform.standalone.util.lang;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.exception.XStandaloneUtilExceptionEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class XRandom {

    public Boolean percent(Integer rate) {
        return random(rate, 100);
    }

    /**
     * 成功率随机数
     *
     * @param probability 成功概率
     * @param base        概率基数 如 probability = 1 base = 2时 50%成功率
     * @return true：成功 false：失败
     */
    public Boolean random(Integer probability, Integer base) {
        // A null probability fails here on unboxing; zero passes this check and is handled next.
        if (probability < 0 ) {
            throw XException.XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.HAS_TO_BE_A_POSITIVE_NUMBER).addAttribute("name", "probability").addAttribute("actual", probability).build();
        }

        if (probability.intValue() == 0) {
            return false;
        }
        // Probability is at least 1 here, so base 1 always succeeds; a probability above base also
        // always succeeds, since every draw falls below it.
        if (base.intValue() == 1) {
            //1必定成功
            return true;
        }
        if (base.equals(probability)) {
            return true;
        }
        // A new Random is made for each call, and base must be positive here or nextInt throws
        // IllegalArgumentException. With probability 30 and base 100, draws 0 to 29 succeed, which
        // is 30 of 100 outcomes.
        Random random = new Random();
        int draw = random.nextInt(base);
        if (draw < probability) {
            //成功
            return true;
        }else{
            return false;
        }
    }

    /**
     * Tallies a million calls of percent(0), all of which return false.
     */
    public static void main(String[] args) {
        XRandom random = new XRandom();
        Map<Boolean, Integer> map = new HashMap<>();
        map.put(true, 0);
        map.put(false, 0);
        for (int i = 0; i < 1000000; i++) {
            Boolean result = random.percent(0);
            map.put(result, map.get(result) + 1);
        }
        System.out.println(map);
    }
}
