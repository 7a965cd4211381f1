package com.ralmetix.x.sdk.utils;

public class ResultCodes {

    public static Integer CODE_2147483582 = 2147483582;
    public static Integer CODE_2147483581 = 2147483581;
    public static Integer CODE_2147483580 = 2147483580;
    public static Integer CODE_2147483579 = 2147483579;
    public static Integer CODE_2147483578 = 2147483578;
    public static Integer CODE_2147483577 = 2147483577;
    public static Integer CODE_2147483576 = 2147483576;
    public static Integer CODE_2147483575 = 2147483575;
    public static Integer CODE_2147483574 = 2147483574;
    public static Integer CODE_2147483573 = 2147483573;
    public static Integer CODE_2147483572 = 2147483572;
    public static Integer CODE_2147483571 = 2147483571;
    public static Integer CODE_2147483570 = 2147483570;
    public static Integer CODE_2147483569 = 2147483569;
    public static Integer CODE_2147483568 = 2147483568;
    public static Integer CODE_2147483567 = 2147483567;
    public static Integer CODE_2147483566 = 2147483566;
    public static Integer CODE_2147483565 = 2147483565;
    public static Integer CODE_2147483564 = 2147483564;
    public static Integer CODE_2147483563 = 2147483563;
    public static Integer CODE_2147483562 = 2147483562;
    public static Integer CODE_2147483561 = 2147483561;
    public static Integer CODE_2147483560 = 2147483560;
    public static Integer CODE_2147483559 = 2147483559;
    public static Integer CODE_2147483558 = 2147483558;
    public static Integer CODE_2147483557 = 2147483557;

    public static Integer CODE_2147483550 = 2147483550;
    public static Integer CODE_2147483549 = 2147483549;
    public static Integer CODE_2147483548 = 2147483548;
    public static Integer CODE_2147483547 = 2147483547;
    public static Integer CODE_2147483546 = 2147483546;
    public static Integer CODE_2147483545 = 2147483545;
    public static Integer CODE_2147483544 = 2147483544;
    public static Integer CODE_2147483543 = 2147483543;
    public static Integer CODE_2147483542 = 2147483542;
    public static Integer CODE_2147483541 = 2147483541;
    public static Integer CODE_2147483540 = 2147483540;
    public static Integer CODE_2147483539 = 2147483539;
    public static Integer CODE_2147483538 = 2147483538;
    public static Integer CODE_2147483537 = 2147483537;
    public static Integer CODE_2147483536 = 2147483536;
    public static Integer CODE_2147483535 = 2147483535;
    public static Integer CODE_2147483534 = 2147483534;
    public static Integer CODE_2147483533 = 2147483533;
    public static Integer CODE_2147483532 = 2147483532;
    public static Integer CODE_2147483531 = 2147483531;
    public static Integer CODE_2147483530 = 2147483530;
    public static Integer CODE_2147483529 = 2147483529;
    public static Integer CODE_2147483528 = 2147483528;
    public static Integer CODE_2147483527 = 2147483527;
    public static Integer CODE_2147483526 = 2147483526;
    public static Integer CODE_2147483525 = 2147483525;

    public static Integer CODE_2147483599 = 2147483599;
    public static Integer CODE_2147483598 = 2147483598;
    public static Integer CODE_2147483597 = 2147483597;
    public static Integer CODE_2147483596 = 2147483596;
    public static Integer CODE_2147483595 = 2147483595;
    public static Integer CODE_2147483594 = 2147483594;
    public static Integer CODE_2147483593 = 2147483593;
    public static Integer CODE_2147483592 = 2147483592;
    public static Integer CODE_2147483591 = 2147483591;
    public static Integer CODE_2147483590 = 2147483590;
}
