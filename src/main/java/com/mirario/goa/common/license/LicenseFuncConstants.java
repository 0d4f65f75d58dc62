/*
 * Defines the string IDs of licensable functions as a tree in five lettered groups, A to E, plus
 * one standalone placeholder outside that pattern. Each child ID is its parent's ID plus a hyphen
 * and a two-digit segment, for example "A-03-02" under "A-03" under "A", so the string prefix
 * shows where an ID sits. All members are static final String literals and therefore compile-time
 * constants. Java copies their values into each class that reads them, so changing a value also
 * means recompiling those classes.
 */
package com.mirario.goa.common.license;

/**
 * Holds only constants, with no state and no methods. Nothing here checks or parses the IDs, so
 * the format rule holds only because of how each literal is written.
 */
public class LicenseFuncConstants {

    /**
     * 应用管件 A
     */
    public static final String FUNC_ID_A = "A";
    /**
     * The second-level IDs in group A run from A-01 to A-04. Their children use third segments
     * that are not contiguous.
     */
    public static final String FUNC_ID_A_01 = "A-01";
    /**
     * Carries a word suffix after a third segment of 00. There is no plain A-01-00 constant, so
     * this ID stands alone under A-01 instead of qualifying a sibling, and the suffix is part of
     * the value.
     */
    public static final String FUNC_ID_A_01_00_APP_CAPACITY_LIMIT = "A-01-00-appCapacityLimit";
    public static final String FUNC_ID_A_01_01 = "A-01-01";
    public static final String FUNC_ID_A_01_02 = "A-01-02";
    public static final String FUNC_ID_A_01_03 = "A-01-03";
    /**
     * Uses the same suffix as the A-01-00 ID but under segment 10. Again there is no plain A-01-10
     * ID, and A-01-11 follows as a plain sibling.
     */
    public static final String FUNC_ID_A_01_10_APP_CAPACITY_LIMIT = "A-01-10-appCapacityLimit";
    public static final String FUNC_ID_A_01_11 = "A-01-11";
    public static final String FUNC_ID_A_02 = "A-02";
    public static final String FUNC_ID_A_02_01 = "A-02-01";
    public static final String FUNC_ID_A_02_02 = "A-02-02";
    public static final String FUNC_ID_A_02_03 = "A-02-03";
    public static final String FUNC_ID_A_02_04 = "A-02-04";
    public static final String FUNC_ID_A_02_05 = "A-02-05";
    public static final String FUNC_ID_A_02_06 = "A-02-06";
    public static final String FUNC_ID_A_03 = "A-03";
    public static final String FUNC_ID_A_03_01 = "A-03-01";
    public static final String FUNC_ID_A_03_02 = "A-03-02";
    public static final String FUNC_ID_A_03_03 = "A-03-03";
    public static final String FUNC_ID_A_03_04 = "A-03-04";
    public static final String FUNC_ID_A_03_05 = "A-03-05";
    public static final String FUNC_ID_A_03_06 = "A-03-06";
    public static final String FUNC_ID_A_04 = "A-04";
    public static final String FUNC_ID_A_04_01 = "A-04-01";
    /**
     * The A-04 children skip numbers: 01, 11, 21 to 22, 31 to 36 and 81. No constant in this class
     * uses the gaps, so a new ID can take one without clashing here.
     */
    public static final String FUNC_ID_A_04_11 = "A-04-11";
    public static final String FUNC_ID_A_04_21 = "A-04-21";
    public static final String FUNC_ID_A_04_22 = "A-04-22";
    public static final String FUNC_ID_A_04_31 = "A-04-31";
    public static final String FUNC_ID_A_04_32 = "A-04-32";
    public static final String FUNC_ID_A_04_33 = "A-04-33";
    public static final String FUNC_ID_A_04_34 = "A-04-34";
    public static final String FUNC_ID_A_04_35 = "A-04-35";
    public static final String FUNC_ID_A_04_36 = "A-04-36";
    public static final String FUNC_ID_A_04_81 = "A-04-81";

    /**
     * 开放接口 B
     */
    public static final String FUNC_ID_B = "B";
    /**
     * The second-level IDs in group B run from 01 to 04 and then jump to 11.
     */
    public static final String FUNC_ID_B_01 = "B-01";
    public static final String FUNC_ID_B_02 = "B-02";
    public static final String FUNC_ID_B_02_11 = "B-02-11";
    public static final String FUNC_ID_B_02_12 = "B-02-12";
    public static final String FUNC_ID_B_02_13 = "B-02-13";
    public static final String FUNC_ID_B_02_14 = "B-02-14";
    /**
     * Unlike the suffixed IDs in groups A and C, this one qualifies an existing plain ID, B-02-14,
     * declared just above. B-02-15 pairs with its suffixed form the same way.
     */
    public static final String FUNC_ID_B_02_14_API_IMPORT = "B-02-14-apiImport";
    public static final String FUNC_ID_B_02_15 = "B-02-15";
    public static final String FUNC_ID_B_02_15_API_IMPORT = "B-02-15-apiImport";
    public static final String FUNC_ID_B_02_16 = "B-02-16";
    public static final String FUNC_ID_B_02_17 = "B-02-17";
    public static final String FUNC_ID_B_02_21 = "B-02-21";
    public static final String FUNC_ID_B_02_22 = "B-02-22";
    public static final String FUNC_ID_B_02_31 = "B-02-31";
    public static final String FUNC_ID_B_02_32 = "B-02-32";
    public static final String FUNC_ID_B_03 = "B-03";
    public static final String FUNC_ID_B_03_01 = "B-03-01";
    public static final String FUNC_ID_B_03_02 = "B-03-02";
    public static final String FUNC_ID_B_03_03 = "B-03-03";
    public static final String FUNC_ID_B_04 = "B-04";
    public static final String FUNC_ID_B_04_01 = "B-04-01";
    public static final String FUNC_ID_B_04_02 = "B-04-02";
    public static final String FUNC_ID_B_04_03 = "B-04-03";
    public static final String FUNC_ID_B_11 = "B-11";
    public static final String FUNC_ID_B_11_01 = "B-11-01";
    public static final String FUNC_ID_B_11_02 = "B-11-02";
    /**
     * Two suffixed variants hang off B-11-02, each with its own word. Both begin with "B-11-02",
     * so a prefix test on that string matches all three IDs.
     */
    public static final String FUNC_ID_B_11_02_GROUP_ACCOUNT = "B-11-02-groupAccount";
    public static final String FUNC_ID_B_11_02_GROUP_ORG_ACCOUNT = "B-11-02-groupOrganizationAccount";
    public static final String FUNC_ID_B_11_03 = "B-11-03";
    public static final String FUNC_ID_B_11_04 = "B-11-04";

    /**
     * 单点登录 C
     */
    public static final String FUNC_ID_C = "C";
    public static final String FUNC_ID_C_01 = "C-01";
    /**
     * Mirrors the A-01-00 suffixed ID inside group C, with the same suffix and the same 00 segment
     * and no plain C-01-00 ID.
     */
    public static final String FUNC_ID_C_01_00_APP_CAPACITY_LIMIT = "C-01-00-appCapacityLimit";
    public static final String FUNC_ID_C_01_01 = "C-01-01";
    public static final String FUNC_ID_C_02 = "C-02";
    public static final String FUNC_ID_C_02_01 = "C-02-01";
    /**
     * The C-02 children use 01, 11 to 14, 31 and 51 to 54. C-03 and C-04 each have a single child,
     * 01.
     */
    public static final String FUNC_ID_C_02_11 = "C-02-11";
    public static final String FUNC_ID_C_02_12 = "C-02-12";
    public static final String FUNC_ID_C_02_13 = "C-02-13";
    public static final String FUNC_ID_C_02_14 = "C-02-14";
    public static final String FUNC_ID_C_02_31 = "C-02-31";
    public static final String FUNC_ID_C_02_51 = "C-02-51";
    public static final String FUNC_ID_C_02_52 = "C-02-52";
    public static final String FUNC_ID_C_02_53 = "C-02-53";
    public static final String FUNC_ID_C_02_54 = "C-02-54";
    public static final String FUNC_ID_C_03 = "C-03";
    public static final String FUNC_ID_C_03_01 = "C-03-01";
    public static final String FUNC_ID_C_04 = "C-04";
    public static final String FUNC_ID_C_04_01 = "C-04-01";

    /**
     * IT服务管理 D
     */
    public static final String FUNC_ID_D = "D";
    /**
     * Groups D and E use only plain IDs with no suffixes. D has two second-level IDs, and each has
     * four children, 01 to 04.
     */
    public static final String FUNC_ID_D_01 = "D-01";
    public static final String FUNC_ID_D_01_01 = "D-01-01";
    public static final String FUNC_ID_D_01_02 = "D-01-02";
    public static final String FUNC_ID_D_01_03 = "D-01-03";
    public static final String FUNC_ID_D_01_04 = "D-01-04";
    public static final String FUNC_ID_D_02 = "D-02";
    public static final String FUNC_ID_D_02_01 = "D-02-01";
    public static final String FUNC_ID_D_02_02 = "D-02-02";
    public static final String FUNC_ID_D_02_03 = "D-02-03";
    public static final String FUNC_ID_D_02_04 = "D-02-04";

    /**
     * 系统集成 E
     */
    public static final String FUNC_ID_E = "E";
    /**
     * The E-01 children run from 01 to 05 and then jump to 11.
     */
    public static final String FUNC_ID_E_01 = "E-01";
    public static final String FUNC_ID_E_01_01 = "E-01-01";
    public static final String FUNC_ID_E_01_02 = "E-01-02";
    public static final String FUNC_ID_E_01_03 = "E-01-03";
    public static final String FUNC_ID_E_01_04 = "E-01-04";
    public static final String FUNC_ID_E_01_05 = "E-01-05";
    public static final String FUNC_ID_E_01_11 = "E-01-11";
    public static final String FUNC_ID_E_02 = "E-02";
    public static final String FUNC_ID_E_02_01 = "E-02-01";
    public static final String FUNC_ID_E_02_02 = "E-02-02";
    /**
     * E-02 has children 01 to 03. The placeholder ID that follows uses two letters and no hyphen,
     * so no group prefix here matches it.
     */
    public static final String FUNC_ID_E_02_03 = "E-02-03";

    /**
     * 证书中排除的功能的占位ID
     */
    public static final String FUNC_ID_ZA = "ZA";

}
