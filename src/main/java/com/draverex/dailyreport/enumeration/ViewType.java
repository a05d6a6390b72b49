/*
 * Enumerates the app's pages, each with a numeric index. Report-list entries also carry an icon
 * drawable, an activity class and a display name. Entries built with the one-argument constructor
 * hold only the index: bblbResid is -1 and clazz and pageName stay null. Both static toViewType
 * lookups scan values() in declaration order and return the first match, or null. Several entries
 * share an activity class, so the class alone does not identify an entry.
 */
package com.draverex.dailyreport.enumeration;

import com.draverex.dailyreport.activity.BrandActivity;
import com.draverex.dailyreport.activity.ChartActivity;
import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.kpi.DeliveryReturnActivity;
import com.draverex.dailyreport.activity.kpi.KPIActivity;
import com.draverex.dailyreport.activity.kpi.MemberKPIActivity;
import com.draverex.dailyreport.activity.kpi.RetailActivity;
import com.draverex.dailyreport.activity.kpi.RetailTargetActivity;
import com.draverex.dailyreport.activity.product.ProductRankActivity;
import com.draverex.dailyreport.activity.product.ProductStructureActivity;
import com.draverex.dailyreport.activity.product.ProductTypeStructureActivity;
import com.draverex.dailyreport.activity.store.StoreCompareActivity;
import com.draverex.dailyreport.activity.store.StoreFavoriteActivity;
import com.draverex.dailyreport.activity.store.StoreRankActivity;
import com.draverex.dailyreport.activity.store.StoreSumActivity;
import com.draverex.dailyreport.activity.toc.TocActivity;
import com.draverex.dailyreport.activity.ykcj.CdsfActivity;
import com.draverex.dailyreport.activity.ykcj.JrfxActivity;
import com.draverex.dailyreport.activity.ykcj.KlfxActivity;
import com.draverex.dailyreport.activity.ykcj.QdzbActivity;
import com.draverex.dailyreport.activity.ykcj.YcwbActivity;
import com.draverex.dailyreport.activity.zhuanti.GMVActivity;

public enum ViewType {

    /**
     * Negative indexes sit before INDEX_VIEW's 0, and toViewType(int) resolves them like any
     * other.
     */
    LAUNCH_VIEW(-2),     //启动页
    NAVIGATION_VIEW(-1),    //菜单页
    INDEX_VIEW(0),
    /**
     * REAL_TIME_VIEW and KPI_VIEW both open KPIActivity and differ only in index, icon and page
     * name.
     */
    REAL_TIME_VIEW(1, R.drawable.bblb_real_time, KPIActivity.class, "今日数据"),
    MARKET_NEWS_VIEW(2),//营销快讯

    MARKET_NEWS_DETAIL_VIEW(3),//营销快讯详情页
    WEB_VEIW(4),//网页
    BRAND_VIEW(5, R.drawable.bblb_brand, BrandActivity.class, "零售总览"),
    KPI_VIEW(6, R.drawable.bblb_kpi, KPIActivity.class, "关键指标"),
    MEMBER_KPI_VIEW(7, R.drawable.bblb_member_kpi, MemberKPIActivity.class, "会员贡献"),
    TARGET_KPI_VIEW(8, R.drawable.bblb_target_kpi, RetailTargetActivity.class, "目标达成"),
    /**
     * This entry answers to index 91, and no entry uses 9, so toViewType(9) returns null.
     */
    RETAIL_VIEW(91, R.drawable.bblb_retail, RetailActivity.class, "分类统计"),
    STORE_COMPARE_VIEW(10, R.drawable.bblb_store_compare, StoreCompareActivity.class, "可比店铺"),
    STORE_SUM_VIEW(11, R.drawable.bblb_store_sum, StoreSumActivity.class, "拓展统计"),

    STORE_RANK_VIEW(12, R.drawable.bblb_store_rank, StoreRankActivity.class, "店铺排名"),
    STORE_FAVORITE_VIEW(13, R.drawable.bblb_store_favorite, StoreFavoriteActivity.class, "关注的店"),
    B2C_KPI_VIEW(14),//电子商务
    GOOD_RANK_VIEW(15, R.drawable.bblb_good_rank, ProductRankActivity.class, "商品排名"),
    GOOD_STRUCTURE_VIEW(16, R.drawable.bblb_good_structure, ProductStructureActivity.class, "商品结构"),
    GOOD_VIEW(17),//商品信息
    STORE_VIEW(18),//店铺信息
    STORE_SEARCH_VIEW(19),//店铺搜索
    STORE_COMPARE_KPI_VIEW(20),//店铺对比KPI
    PB_NAVIGATION_VIEW(21),//Portal菜单页
    NO_RETAILS_VIEW(22),//无对应零售KPI信息

    YCWB_VIEW(23, R.drawable.bblb_ycwb, YcwbActivity.class, "云仓微报"),
    KLFX_VIEW(24, R.drawable.bblb_klfx, KlfxActivity.class, "客流分析"),
    ZCSF_VIEW(25, R.drawable.bblb_zcsf, CdsfActivity.class, "慈东收发"),
    JRFX_VIEW(26, R.drawable.bblb_jrfx, JrfxActivity.class, "节日分析"),
    STORE_MAP_VIEW(27),

    QDZB_VIEW(28, R.drawable.bblb_qdzb, QdzbActivity.class, "渠道占比"),
    PRODUCT_TYPE_STRUCTURE_VIEW(29, R.drawable.bblb_product_type_structure, ProductTypeStructureActivity.class, "商品种类"),
    /**
     * The three RX entries and PPDB_VIEW all open ChartActivity, so only pageName or index tells
     * them apart.
     */
    RX_VS_JY_VIEW(30, R.drawable.bblb_rx_vs_jy, ChartActivity.class, "人效VS经营"),
    RX_VS_CB_VIEW(31, R.drawable.bblb_rx_vs_cb, ChartActivity.class, "人效VS成本"),
    RX_VS_RS_VIEW(32, R.drawable.bblb_rx_vs_rs, ChartActivity.class, "人效VS人数"),

    PPDB_VIEW(33, R.drawable.bblb_ppdb, ChartActivity.class, "品牌对比"),
    /**
     * DML_VIEW, DHSH_VIEW and KCZZ_VIEW share TocActivity.
     */
    DML_VIEW(34, R.drawable.bblb_dml, TocActivity.class, "断码率"),
    DM_STORE_VIEW(35),
    DM_PRODUCT_VIEW(36),
    DHSH_VIEW(37, R.drawable.bblb_dhsh, TocActivity.class, "多货少货"),

    KCZZ_VIEW(38, R.drawable.bblb_kczz, TocActivity.class, "库存周转"),
    DELIVERY_RETURN_VIEW(39, R.drawable.bblb_delivery_return, DeliveryReturnActivity.class, "退发货统计"),
    DM_PRODUCT_INV_VIEW(40),
    /**
     * This entry reuses the same icon drawable as BRAND_VIEW.
     */
    GMV_VIEW(41, R.drawable.bblb_brand, GMVActivity.class, "电商(GMV)");

    /**
     * Numeric id matched by toViewType(int). Every entry's value differs from the others, so each
     * index resolves to one entry.
     */
    private int index;
    /**
     * Drawable id of the report-list icon, or -1 when the entry has none.
     */
    private int bblbResid;
    /**
     * Display name matched by toViewType(String). It is null for index-only entries, and each
     * non-null name is distinct.
     */
    private String pageName;
    /**
     * Activity class opened for the entry; null for index-only entries.
     */
    private Class<?> clazz;

    /**
     * Only bblbResid needs an explicit -1. clazz and pageName keep Java's default null.
     */
    private ViewType(int index) {

        this.index = index;
        this.bblbResid = -1;
    }

    private ViewType(int index, int bblbResid, Class<?> clazz, String pageName) {

        this.index = index;
        this.bblbResid = bblbResid;
        this.clazz = clazz;
        this.pageName = pageName;
    }

    /**
     * The null check skips index-only entries, so a null argument never matches and yields null.
     * For example, "断码率" returns DML_VIEW.
     */
    public static ViewType toViewType(String pageName) {
        for (ViewType viewType : ViewType.values()) {
            if (viewType.getPageName() != null && viewType.getPageName().equals(pageName)) {
                return viewType;
            }
        }
        return null;
    }

    /**
     * For example, toViewType(-2) returns LAUNCH_VIEW, and an unused index returns null.
     */
    public static ViewType toViewType(int index) {
        for (ViewType viewType : ViewType.values()) {
            if (viewType.getIndex() == index) {
                return viewType;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    public int getBblbResid() {
        return bblbResid;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Null for entries built from the index alone.
     */
    public Class<?> getClazz() {
        return clazz;
    }
}
