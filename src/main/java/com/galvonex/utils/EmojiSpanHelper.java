/*
 * Turns bracketed emoji tokens in text into inline images. Two static maps send token texts, read
 * from string resources, to drawable ids. applyEmojiSpans handles editable text and clears old
 * image spans first; toEmojiSpannable handles a plain string after trimming trailing newlines.
 * Both pass a Spannable and a regex to insertEmojiSpans, which looks up each match in emojiIdMap
 * and covers each known token with a square image span. Two parallel arrays list one name and one
 * drawable per emoji in a fixed order, and every table is built once when the class initializes
 * and never rebuilt here.
 */
package com.galvonex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;

import androidx.annotation.NonNull;

import com.kdweibo.android.util.EmojiImageSpan;
import com.kdweibo.android.util.ObjectUtils;
import com.galvonex.im.emoji.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理emoji表情文本的Span
 */
public class EmojiSpanHelper {
    /**
     * Table read by insertEmojiSpans on every call, built from 111 puts. Each emoji has one key,
     * and the hehe, good, ainiyo and rose emojis each have a second "2" key, so either spelling
     * renders the same image. A matched token includes its square brackets, so a key is only hit
     * when its resource text is written the same way, brackets and case included. Because the
     * field is public and mutable, entries changed elsewhere change what every later call renders.
     */
    public static HashMap<String, Integer> emojiIdMap = buildEmojiIdMap();
    /**
     * Holds every key/drawable pair that emojiIdMap holds, added in a different order, plus two
     * status keys mapped to status drawables. insertEmojiSpans does not consult this map, so the
     * methods of this class never turn the two status keys into images.
     */
    public static HashMap<String, Integer> compactEmojiIdMap = buildCompactEmojiIdMap();

    /**
     * Matches '[' then the shortest run of non-whitespace characters up to the next ']'. In
     * "a[x][y]" the lazy quantifier yields "[x]" and "[y]" separately, "[a b]" fails because of
     * the space, and "[]" matches as an empty token. Since \S also accepts '[', "[[x]" is one
     * match starting at the first bracket; it is looked up whole, and the search continues after
     * it. Used as the fallback when applyEmojiSpans gets a null pattern.
     */
    private static Pattern emojiPattern = Pattern.compile("\\[\\S*?\\]", Pattern.CASE_INSENSITIVE);

    /**
     * Re-renders emoji images in editable text in place, suited to calling again after the text
     * changes. A null editable is ignored. The caller's pattern decides which substrings are
     * looked up, and only matches that are exact keys of emojiIdMap become images. The context
     * must be non-null, because insertEmojiSpans reads resources from it and any resulting
     * exception reaches the caller.
     */
    public static void applyEmojiSpans(Context context, Editable editable, Pattern pattern) {
        if (editable != null){
                // Span removal never changes characters, so this length still covers the whole
                // text when the spans are reinserted.
                int  length = editable.length();
                // Removing every existing EmojiImageSpan first stops a second call from stacking a
                // new span on a range that already has one. It also drops spans left on ranges
                // whose token was edited into something that no longer matches. Spans of other
                // types are left untouched.
                EmojiImageSpan[] emojiSpans = editable.getSpans(0,length,EmojiImageSpan.class);
                if (emojiSpans !=  null) {
                    int emojiSpansLength = emojiSpans.length;
                    // The loop walks the array returned by getSpans, so removing spans from the
                    // editable does not disturb the iteration.
                    for (int i = 0; i < emojiSpansLength; i++) {
                        EmojiImageSpan emojiSpan = emojiSpans[i];
                        if (emojiSpan != null) {
                            editable.removeSpan(emojiSpan);
                        }
                    }
                }
                // A custom pattern only chooses candidates: any match that is not an exact key of
                // emojiIdMap is skipped silently rather than rejected.
                pattern = pattern != null ? pattern : emojiPattern;
                // Unlike toEmojiSpannable, exceptions thrown during insertion are not caught here
                // and reach the caller.
                insertEmojiSpans(context, editable , pattern);
        }

    }

    /**
     * Shared core of both public entry points. It runs the pattern over the text, and for each
     * match whose full text is a key of emojiIdMap, it attaches an EmojiImageSpan covering exactly
     * that match. Only spans are added and characters never change, so match offsets stay valid
     * while spans are being set. Unknown tokens stay as plain characters, and exceptions from
     * resource access propagate to the caller.
     */
    private static void insertEmojiSpans(@NonNull Context context, @NonNull Spannable text, @NonNull Pattern pattern) {
        Matcher matcher = pattern.matcher(text);
        // Read once per call and used as both width and height, so every emoji in one pass is a
        // square of the same pixel size, whatever each drawable's intrinsic size is.
        int size = context.getResources().getDimensionPixelSize(R.dimen.message_content_fs);
        // find() resumes after the end of the previous match, so matches never overlap and each
        // character falls under at most one new span.
        while (matcher.find()) {
            String rawResString = matcher.group();
            // Exact, case-sensitive HashMap lookup on the whole match.
            Integer resId = emojiIdMap.get(rawResString);
            // A bracketed word that is not a key is skipped here, before any drawable is loaded,
            // and stays as ordinary text.
            if(resId==null)continue;
            // The drawable is fetched once per match, so each span gets the Drawable returned by
            // its own call, sized just below.
            Drawable drawable = context.getResources().getDrawable(resId);
            // The span receives the drawable already sized to size by size. A Drawable's bounds
            // otherwise start as an empty rectangle.
            drawable.setBounds(0, 0, size, size);
            // ALIGN_BASELINE places the bottom of the image on the text baseline rather than on
            // the bottom of the line.
            EmojiImageSpan span = new EmojiImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);

            // start plus length equals the match end. For example, "[ab]" found at index 3 of "hi
            // [ab]" gives end 3 + 4 = 7, so the span covers indices 3 through 6.
            int end = matcher.start() + rawResString.length();
            // With SPAN_EXCLUSIVE_EXCLUSIVE, characters inserted right before the start or right
            // after the end are not absorbed into the span, so typing next to an emoji does not
            // stretch its range.
            text.setSpan(span, matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }

    /**
     * Builds a display copy of a plain string with emoji images attached. A null string becomes
     * empty and yields an empty SpannableString. Unlike applyEmojiSpans, failures are swallowed. A
     * null context, for instance, throws inside insertEmojiSpans and is caught here. The result
     * then keeps whatever spans were set before the failure, possibly none, with its characters
     * intact.
     */
    public static SpannableString toEmojiSpannable(Context context, String text) {
        if (text == null) {
            text = "";
        }
        // A mutable copy is needed because trailing newlines are removed in place.
        StringBuffer sb = new StringBuffer(text);
        // Only '\n' is stripped, one at a time, so "hi\n\n" becomes "hi" and a string of only
        // newlines becomes empty. For "hi\r\n" the '\n' goes and the loop stops at '\r', leaving
        // "hi\r". Leading and inner newlines are kept.
        while (sb.toString().endsWith("\n")) {
//            去掉末尾回车
            sb.replace(sb.length() - 1, sb.length(), "");
        }

        // Spans are attached to this trimmed copy, so their offsets refer to the trimmed text and
        // not to the argument.
        SpannableString msp = new SpannableString(sb.toString());
        // Same regex and flag as emojiPattern, compiled again on each call; both objects produce
        // identical matches.
        final Pattern pattern = Pattern.compile("\\[\\S*?\\]", Pattern.CASE_INSENSITIVE);

        try {
            insertEmojiSpans(context, msp, pattern);
        } catch (Exception e) {
            // The stack trace is printed and the partly or wholly unspanned text is still returned
            // below, so callers get no signal that rendering failed.
            e.printStackTrace();
        }
        return msp;
    }

    /**
     * Builds the second table with the same 111 emoji entries as buildEmojiIdMap in another order,
     * plus two status icons. A HashMap keeps no insertion order, so the order of puts matters only
     * if two resource strings resolve to the same text. In that case the later put wins.
     */
    private static HashMap<String, Integer> buildCompactEmojiIdMap() {
        HashMap<String, Integer> map = new HashMap<>();

        // Both hehe keys map to smile_hehe, so either spelling resolves to one image.
        map.put(ObjectUtils.getString(R.string.emj_1_hehe2), R.drawable.smile_hehe);
        map.put(ObjectUtils.getString(R.string.emj_1_hehe), R.drawable.smile_hehe);
        map.put(ObjectUtils.getString(R.string.emj_2_xixi), R.drawable.smile_xixi);
        map.put(ObjectUtils.getString(R.string.emj_3_haha), R.drawable.smile_haha);
        map.put(ObjectUtils.getString(R.string.emj_4_keai), R.drawable.smile_keai);
        map.put(ObjectUtils.getString(R.string.emj_5_aini), R.drawable.smile_aini);
        map.put(ObjectUtils.getString(R.string.emj_6_qinqin), R.drawable.smile_qinqin);
        map.put(ObjectUtils.getString(R.string.emj_7_taikaixin), R.drawable.smile_taikaixin);
        map.put(ObjectUtils.getString(R.string.emj_8_guzhang), R.drawable.smile_guzhang);
        map.put(ObjectUtils.getString(R.string.emj_9_xiaokule), R.drawable.smile_xiaokule);

        map.put(ObjectUtils.getString(R.string.emj_13_touxiao), R.drawable.smile_touxiao);
        map.put(ObjectUtils.getString(R.string.emj_14_zuoguilian), R.drawable.smile_zuoguilian);
        map.put(ObjectUtils.getString(R.string.emj_15_haixiu), R.drawable.smile_haixiu);
        map.put(ObjectUtils.getString(R.string.emj_16_ku), R.drawable.smile_ku);
        map.put(ObjectUtils.getString(R.string.emj_17_huaxin), R.drawable.smile_huaxin);
        map.put(ObjectUtils.getString(R.string.emj_18_qian), R.drawable.smile_qian);

        map.put(ObjectUtils.getString(R.string.emj_20_chijing), R.drawable.smile_chijing);
        map.put(ObjectUtils.getString(R.string.emj_21_fanbaiyan), R.drawable.smile_fanbaiyan);
        map.put(ObjectUtils.getString(R.string.emj_22_chanzui), R.drawable.smile_chanzui);
        map.put(ObjectUtils.getString(R.string.emj_23_landelini), R.drawable.smile_landelini);
        map.put(ObjectUtils.getString(R.string.emj_24_sikao), R.drawable.smile_sikao);

        map.put(ObjectUtils.getString(R.string.emj_29_xu), R.drawable.smile_xu);
        map.put(ObjectUtils.getString(R.string.emj_30_yiwen), R.drawable.smile_yiwen);
        map.put(ObjectUtils.getString(R.string.emj_31_han), R.drawable.smile_han);
        map.put(ObjectUtils.getString(R.string.emj_32_kun), R.drawable.smile_kun);
        map.put(ObjectUtils.getString(R.string.emj_33_dahaqi), R.drawable.smile_dahaqi);
        map.put(ObjectUtils.getString(R.string.emj_34_shuijiao), R.drawable.smile_shuijiao);
        map.put(ObjectUtils.getString(R.string.emj_35_heng), R.drawable.smile_heng);
        map.put(ObjectUtils.getString(R.string.emj_36_bizui), R.drawable.smile_bizui);
        map.put(ObjectUtils.getString(R.string.emj_37_bishi), R.drawable.smile_bishi);
        map.put(ObjectUtils.getString(R.string.emj_65_ding), R.drawable.smile_ding);

        map.put(ObjectUtils.getString(R.string.emj_38_weiqu), R.drawable.smile_weiqu);
        map.put(ObjectUtils.getString(R.string.emj_39_wabishi), R.drawable.smile_wabishi);
        map.put(ObjectUtils.getString(R.string.emj_40_shengbing), R.drawable.smile_shengbing);
        map.put(ObjectUtils.getString(R.string.emj_41_yun), R.drawable.smile_yun);
        map.put(ObjectUtils.getString(R.string.emj_42_tu), R.drawable.smile_tu);
        map.put(ObjectUtils.getString(R.string.emj_43_shiwang), R.drawable.smile_shiwang);
        map.put(ObjectUtils.getString(R.string.emj_44_kelian), R.drawable.smile_kelian);
        map.put(ObjectUtils.getString(R.string.emj_45_lei), R.drawable.smile_lei);
        map.put(ObjectUtils.getString(R.string.emj_46_shuai), R.drawable.smile_shuai);

        map.put(ObjectUtils.getString(R.string.emj_48_zhuakuang), R.drawable.smile_zhuakuang);
        map.put(ObjectUtils.getString(R.string.emj_49_numa), R.drawable.smile_numa);
        map.put(ObjectUtils.getString(R.string.emj_50_nu), R.drawable.smile_nu);
        map.put(ObjectUtils.getString(R.string.emj_51_gangaxiao), R.drawable.smile_gangaxiao);
        map.put(ObjectUtils.getString(R.string.emj_52_zuohengheng), R.drawable.smile_zuohengheng);
        map.put(ObjectUtils.getString(R.string.emj_53_youhengheng), R.drawable.smile_youhengheng);
        map.put(ObjectUtils.getString(R.string.emj_54_doge), R.drawable.smile_doge);

        map.put(ObjectUtils.getString(R.string.emj_67_good), R.drawable.smile_good);
        map.put(ObjectUtils.getString(R.string.emj_68_ruo), R.drawable.smile_ruo);
        map.put(ObjectUtils.getString(R.string.emj_70_lai), R.drawable.smile_lai);
        map.put(ObjectUtils.getString(R.string.emj_71_ok), R.drawable.smile_ok);
        map.put(ObjectUtils.getString(R.string.emj_72_buyao), R.drawable.smile_buyao);
        map.put(ObjectUtils.getString(R.string.emj_73_ye), R.drawable.smile_ye);
        map.put(ObjectUtils.getString(R.string.emj_74_woshou), R.drawable.smile_woshou);

        // The rose2 and rose keys share smile_rose, as in the rendering table.
        map.put(ObjectUtils.getString(R.string.emj_81_rose2), R.drawable.smile_rose);
        map.put(ObjectUtils.getString(R.string.emj_81_rose), R.drawable.smile_rose);
        map.put(ObjectUtils.getString(R.string.emj_83_xin), R.drawable.smile_xin);
        map.put(ObjectUtils.getString(R.string.emj_84_shangxin), R.drawable.smile_shangxin);
        map.put(ObjectUtils.getString(R.string.emj_85_zhong), R.drawable.smile_zhong);
        map.put(ObjectUtils.getString(R.string.emj_86_taiyang), R.drawable.smile_taiyang);
        map.put(ObjectUtils.getString(R.string.emj_87_yueliang), R.drawable.smile_yueliang);
        map.put(ObjectUtils.getString(R.string.emj_88_dangao), R.drawable.smile_dangao);

        map.put(ObjectUtils.getString(R.string.emj_90_ganbei), R.drawable.smile_ganbei);
        map.put(ObjectUtils.getString(R.string.emj_91_kafei), R.drawable.smile_kafei);
        map.put(ObjectUtils.getString(R.string.emj_92_zhutou), R.drawable.smile_zhutou);
        map.put(ObjectUtils.getString(R.string.emj_93_huatong), R.drawable.smile_huatong);

        // good2 appears here far from good, but both map to smile_good, so the distance between
        // them changes nothing.
        map.put(ObjectUtils.getString(R.string.emj_67_good2), R.drawable.smile_good);
        map.put(ObjectUtils.getString(R.string.emj_100_bangbangtang), R.drawable.smile_bangbangtang);
        map.put(ObjectUtils.getString(R.string.emj_96_baobao), R.drawable.smile_baobao);
        map.put(ObjectUtils.getString(R.string.emj_97_chifan), R.drawable.smile_chifan);
        map.put(ObjectUtils.getString(R.string.emj_103_feiji), R.drawable.smile_feiji);

        map.put(ObjectUtils.getString(R.string.emj_94_lazhu), R.drawable.smile_lazhu);
        map.put(ObjectUtils.getString(R.string.emj_101_qiqiu), R.drawable.smile_qiqiu);
        map.put(ObjectUtils.getString(R.string.emj_102_shafa), R.drawable.smile_shafa);
        map.put(ObjectUtils.getString(R.string.emj_95_shandian), R.drawable.smile_shandian);
        map.put(ObjectUtils.getString(R.string.emj_99_yusan), R.drawable.smile_yusan);
        map.put(ObjectUtils.getString(R.string.emj_98_zuqiu), R.drawable.smile_zuqiu);
        map.put(ObjectUtils.getString(R.string.emj_75_ainiyo), R.drawable.smile_ainiyo);
        // ainiyo and ainiyo2 both map to smile_ainiyo.
        map.put(ObjectUtils.getString(R.string.emj_75_ainiyo2), R.drawable.smile_ainiyo);
        map.put(ObjectUtils.getString(R.string.emj_76_chajin), R.drawable.smile_chajin);
        map.put(ObjectUtils.getString(R.string.emj_77_baoquan), R.drawable.smile_baoquan);
        map.put(ObjectUtils.getString(R.string.emj_78_quantou), R.drawable.smile_quantou);
        map.put(ObjectUtils.getString(R.string.emj_82_diaoxie), R.drawable.smile_diaoxie);
        map.put(ObjectUtils.getString(R.string.emj_89_liwu), R.drawable.smile_liwu);

        map.put(ObjectUtils.getString(R.string.emj_47_kulutou), R.drawable.smile_kulutou);
        map.put(ObjectUtils.getString(R.string.emj_19_fendou), R.drawable.smile_fendou);
        map.put(ObjectUtils.getString(R.string.emj_66_666), R.drawable.smile_666);

        map.put(ObjectUtils.getString(R.string.emj_26_faleng), R.drawable.smile_faleng);
        map.put(ObjectUtils.getString(R.string.emj_10_huaixiao), R.drawable.smile_huaixiao);
        map.put(ObjectUtils.getString(R.string.emj_11_jizhi), R.drawable.smile_jizhi);
        map.put(ObjectUtils.getString(R.string.emj_27_kewang), R.drawable.smile_kewang);
        map.put(ObjectUtils.getString(R.string.emj_55_maimeng), R.drawable.smile_maimeng);
        map.put(ObjectUtils.getString(R.string.emj_80_qifu), R.drawable.smile_qifu);

        map.put(ObjectUtils.getString(R.string.emj_64_wenhao), R.drawable.smile_wenhao);
        map.put(ObjectUtils.getString(R.string.emj_12_wulian), R.drawable.smile_wulian);
        map.put(ObjectUtils.getString(R.string.emj_28_xingfen), R.drawable.smile_xingfen);
        map.put(ObjectUtils.getString(R.string.emj_69_huanying), R.drawable.smile_huanying);
        map.put(ObjectUtils.getString(R.string.emj_25_biequ), R.drawable.smile_biequ);

        map.put(ObjectUtils.getString(R.string.emj_79_jiayou), R.drawable.smile_jiayou);
        map.put(ObjectUtils.getString(R.string.emj_106_bianbian), R.drawable.smile_bianbian);
        map.put(ObjectUtils.getString(R.string.emj_56_bukaixin), R.drawable.smile_bukaixin);
        map.put(ObjectUtils.getString(R.string.emj_63_chigua), R.drawable.smile_chigua);
        map.put(ObjectUtils.getString(R.string.emj_57_daku), R.drawable.smile_daku);

        map.put(ObjectUtils.getString(R.string.emj_62_heiha), R.drawable.smile_heiha);
        map.put(ObjectUtils.getString(R.string.emj_59_jingkong), R.drawable.smile_jingkong);
        map.put(ObjectUtils.getString(R.string.emj_61_piezui), R.drawable.smile_piezui);
        map.put(ObjectUtils.getString(R.string.emj_107_qingzhu), R.drawable.smile_qingzhu);
        map.put(ObjectUtils.getString(R.string.emj_60_zaijian), R.drawable.smile_zaijian);
        map.put(ObjectUtils.getString(R.string.emj_105_zhadan), R.drawable.smile_zhadan);
        map.put(ObjectUtils.getString(R.string.emj_58_zhoumei), R.drawable.smile_zhoumei);
        map.put(ObjectUtils.getString(R.string.emj_104_zuichun), R.drawable.smile_zuichun);

        // 状态图标
        map.put(ObjectUtils.getString(R.string.emj_huiyi), R.drawable.status_huiyizhong);
        // This entry and the one above it map to status drawables instead of smile images. They
        // exist only in this table, so rendering through emojiIdMap never shows them.
        map.put(ObjectUtils.getString(R.string.emj_qiche), R.drawable.status_waichuzhong);
        // The map is stored once in compactEmojiIdMap during class initialization.
        return map;
    }

    /**
     * Builds the rendering table in the numeric order of the resource names, 1 to 107, with the
     * four alternate keys beside their main ones. Keys are resolved through ObjectUtils.getString
     * while the class initializes. An exception there propagates out of the static initializer and
     * fails class initialization, and after that the class cannot be used.
     */
    private static HashMap<String, Integer> buildEmojiIdMap() {
        HashMap<String, Integer> map = new HashMap<>();

        // hehe2 is the spelling emojiNames uses for this emoji, while hehe is accepted only when
        // decoding text.
        map.put(ObjectUtils.getString(R.string.emj_1_hehe2), R.drawable.smile_hehe);
        map.put(ObjectUtils.getString(R.string.emj_1_hehe), R.drawable.smile_hehe);
        map.put(ObjectUtils.getString(R.string.emj_2_xixi), R.drawable.smile_xixi);
        map.put(ObjectUtils.getString(R.string.emj_3_haha), R.drawable.smile_haha);
        map.put(ObjectUtils.getString(R.string.emj_4_keai), R.drawable.smile_keai);
        map.put(ObjectUtils.getString(R.string.emj_5_aini), R.drawable.smile_aini);
        map.put(ObjectUtils.getString(R.string.emj_6_qinqin), R.drawable.smile_qinqin);
        map.put(ObjectUtils.getString(R.string.emj_7_taikaixin), R.drawable.smile_taikaixin);
        map.put(ObjectUtils.getString(R.string.emj_8_guzhang), R.drawable.smile_guzhang);
        map.put(ObjectUtils.getString(R.string.emj_9_xiaokule), R.drawable.smile_xiaokule);

        // Entries 10 to 19 sit here in order, where the compact table scatters them, and the
        // resulting key/drawable pairs are the same.
        map.put(ObjectUtils.getString(R.string.emj_10_huaixiao), R.drawable.smile_huaixiao);
        map.put(ObjectUtils.getString(R.string.emj_11_jizhi), R.drawable.smile_jizhi);
        map.put(ObjectUtils.getString(R.string.emj_12_wulian), R.drawable.smile_wulian);
        map.put(ObjectUtils.getString(R.string.emj_13_touxiao), R.drawable.smile_touxiao);
        map.put(ObjectUtils.getString(R.string.emj_14_zuoguilian), R.drawable.smile_zuoguilian);
        map.put(ObjectUtils.getString(R.string.emj_15_haixiu), R.drawable.smile_haixiu);
        map.put(ObjectUtils.getString(R.string.emj_16_ku), R.drawable.smile_ku);
        map.put(ObjectUtils.getString(R.string.emj_17_huaxin), R.drawable.smile_huaxin);
        map.put(ObjectUtils.getString(R.string.emj_18_qian), R.drawable.smile_qian);
        map.put(ObjectUtils.getString(R.string.emj_19_fendou), R.drawable.smile_fendou);

        map.put(ObjectUtils.getString(R.string.emj_20_chijing), R.drawable.smile_chijing);
        map.put(ObjectUtils.getString(R.string.emj_21_fanbaiyan), R.drawable.smile_fanbaiyan);
        map.put(ObjectUtils.getString(R.string.emj_22_chanzui), R.drawable.smile_chanzui);
        map.put(ObjectUtils.getString(R.string.emj_23_landelini), R.drawable.smile_landelini);
        map.put(ObjectUtils.getString(R.string.emj_24_sikao), R.drawable.smile_sikao);
        map.put(ObjectUtils.getString(R.string.emj_25_biequ), R.drawable.smile_biequ);
        map.put(ObjectUtils.getString(R.string.emj_26_faleng), R.drawable.smile_faleng);
        map.put(ObjectUtils.getString(R.string.emj_27_kewang), R.drawable.smile_kewang);
        map.put(ObjectUtils.getString(R.string.emj_28_xingfen), R.drawable.smile_xingfen);

        map.put(ObjectUtils.getString(R.string.emj_29_xu), R.drawable.smile_xu);
        map.put(ObjectUtils.getString(R.string.emj_30_yiwen), R.drawable.smile_yiwen);
        map.put(ObjectUtils.getString(R.string.emj_31_han), R.drawable.smile_han);
        map.put(ObjectUtils.getString(R.string.emj_32_kun), R.drawable.smile_kun);
        map.put(ObjectUtils.getString(R.string.emj_33_dahaqi), R.drawable.smile_dahaqi);
        map.put(ObjectUtils.getString(R.string.emj_34_shuijiao), R.drawable.smile_shuijiao);
        map.put(ObjectUtils.getString(R.string.emj_35_heng), R.drawable.smile_heng);
        map.put(ObjectUtils.getString(R.string.emj_36_bizui), R.drawable.smile_bizui);
        map.put(ObjectUtils.getString(R.string.emj_37_bishi), R.drawable.smile_bishi);

        map.put(ObjectUtils.getString(R.string.emj_38_weiqu), R.drawable.smile_weiqu);
        map.put(ObjectUtils.getString(R.string.emj_39_wabishi), R.drawable.smile_wabishi);
        map.put(ObjectUtils.getString(R.string.emj_40_shengbing), R.drawable.smile_shengbing);
        map.put(ObjectUtils.getString(R.string.emj_41_yun), R.drawable.smile_yun);
        map.put(ObjectUtils.getString(R.string.emj_42_tu), R.drawable.smile_tu);
        map.put(ObjectUtils.getString(R.string.emj_43_shiwang), R.drawable.smile_shiwang);
        map.put(ObjectUtils.getString(R.string.emj_44_kelian), R.drawable.smile_kelian);
        map.put(ObjectUtils.getString(R.string.emj_45_lei), R.drawable.smile_lei);
        map.put(ObjectUtils.getString(R.string.emj_46_shuai), R.drawable.smile_shuai);
        map.put(ObjectUtils.getString(R.string.emj_47_kulutou), R.drawable.smile_kulutou);

        map.put(ObjectUtils.getString(R.string.emj_48_zhuakuang), R.drawable.smile_zhuakuang);
        map.put(ObjectUtils.getString(R.string.emj_49_numa), R.drawable.smile_numa);
        map.put(ObjectUtils.getString(R.string.emj_50_nu), R.drawable.smile_nu);
        map.put(ObjectUtils.getString(R.string.emj_51_gangaxiao), R.drawable.smile_gangaxiao);
        map.put(ObjectUtils.getString(R.string.emj_52_zuohengheng), R.drawable.smile_zuohengheng);
        map.put(ObjectUtils.getString(R.string.emj_53_youhengheng), R.drawable.smile_youhengheng);
        map.put(ObjectUtils.getString(R.string.emj_54_doge), R.drawable.smile_doge);
        map.put(ObjectUtils.getString(R.string.emj_55_maimeng), R.drawable.smile_maimeng);
        map.put(ObjectUtils.getString(R.string.emj_56_bukaixin), R.drawable.smile_bukaixin);
        map.put(ObjectUtils.getString(R.string.emj_57_daku), R.drawable.smile_daku);
        map.put(ObjectUtils.getString(R.string.emj_58_zhoumei), R.drawable.smile_zhoumei);
        map.put(ObjectUtils.getString(R.string.emj_59_jingkong), R.drawable.smile_jingkong);
        map.put(ObjectUtils.getString(R.string.emj_60_zaijian), R.drawable.smile_zaijian);
        map.put(ObjectUtils.getString(R.string.emj_61_piezui), R.drawable.smile_piezui);
        map.put(ObjectUtils.getString(R.string.emj_62_heiha), R.drawable.smile_heiha);
        map.put(ObjectUtils.getString(R.string.emj_63_chigua), R.drawable.smile_chigua);
        map.put(ObjectUtils.getString(R.string.emj_64_wenhao), R.drawable.smile_wenhao);
        map.put(ObjectUtils.getString(R.string.emj_65_ding), R.drawable.smile_ding);

        map.put(ObjectUtils.getString(R.string.emj_66_666), R.drawable.smile_666);
        map.put(ObjectUtils.getString(R.string.emj_67_good), R.drawable.smile_good);
        // good2 is accepted when decoding text but is absent from emojiNames, which lists good.
        map.put(ObjectUtils.getString(R.string.emj_67_good2), R.drawable.smile_good);
        map.put(ObjectUtils.getString(R.string.emj_68_ruo), R.drawable.smile_ruo);
        map.put(ObjectUtils.getString(R.string.emj_69_huanying), R.drawable.smile_huanying);
        map.put(ObjectUtils.getString(R.string.emj_70_lai), R.drawable.smile_lai);
        map.put(ObjectUtils.getString(R.string.emj_71_ok), R.drawable.smile_ok);
        map.put(ObjectUtils.getString(R.string.emj_72_buyao), R.drawable.smile_buyao);
        map.put(ObjectUtils.getString(R.string.emj_73_ye), R.drawable.smile_ye);
        map.put(ObjectUtils.getString(R.string.emj_74_woshou), R.drawable.smile_woshou);

        map.put(ObjectUtils.getString(R.string.emj_75_ainiyo), R.drawable.smile_ainiyo);
        // ainiyo2 is another decode-only key; emojiNames lists ainiyo.
        map.put(ObjectUtils.getString(R.string.emj_75_ainiyo2), R.drawable.smile_ainiyo);
        map.put(ObjectUtils.getString(R.string.emj_76_chajin), R.drawable.smile_chajin);
        map.put(ObjectUtils.getString(R.string.emj_77_baoquan), R.drawable.smile_baoquan);
        map.put(ObjectUtils.getString(R.string.emj_78_quantou), R.drawable.smile_quantou);
        map.put(ObjectUtils.getString(R.string.emj_79_jiayou), R.drawable.smile_jiayou);
        map.put(ObjectUtils.getString(R.string.emj_80_qifu), R.drawable.smile_qifu);
        // rose2 is decode-only as well; emojiNames lists rose, which maps to the same drawable.
        map.put(ObjectUtils.getString(R.string.emj_81_rose2), R.drawable.smile_rose);
        map.put(ObjectUtils.getString(R.string.emj_81_rose), R.drawable.smile_rose);
        map.put(ObjectUtils.getString(R.string.emj_82_diaoxie), R.drawable.smile_diaoxie);
        map.put(ObjectUtils.getString(R.string.emj_83_xin), R.drawable.smile_xin);
        map.put(ObjectUtils.getString(R.string.emj_84_shangxin), R.drawable.smile_shangxin);
        map.put(ObjectUtils.getString(R.string.emj_85_zhong), R.drawable.smile_zhong);
        map.put(ObjectUtils.getString(R.string.emj_86_taiyang), R.drawable.smile_taiyang);
        map.put(ObjectUtils.getString(R.string.emj_87_yueliang), R.drawable.smile_yueliang);
        map.put(ObjectUtils.getString(R.string.emj_88_dangao), R.drawable.smile_dangao);

        map.put(ObjectUtils.getString(R.string.emj_89_liwu), R.drawable.smile_liwu);
        map.put(ObjectUtils.getString(R.string.emj_90_ganbei), R.drawable.smile_ganbei);
        map.put(ObjectUtils.getString(R.string.emj_91_kafei), R.drawable.smile_kafei);
        map.put(ObjectUtils.getString(R.string.emj_92_zhutou), R.drawable.smile_zhutou);
        map.put(ObjectUtils.getString(R.string.emj_93_huatong), R.drawable.smile_huatong);

        map.put(ObjectUtils.getString(R.string.emj_94_lazhu), R.drawable.smile_lazhu);
        map.put(ObjectUtils.getString(R.string.emj_95_shandian), R.drawable.smile_shandian);
        map.put(ObjectUtils.getString(R.string.emj_96_baobao), R.drawable.smile_baobao);
        map.put(ObjectUtils.getString(R.string.emj_97_chifan), R.drawable.smile_chifan);
        map.put(ObjectUtils.getString(R.string.emj_98_zuqiu), R.drawable.smile_zuqiu);
        map.put(ObjectUtils.getString(R.string.emj_99_yusan), R.drawable.smile_yusan);
        map.put(ObjectUtils.getString(R.string.emj_100_bangbangtang), R.drawable.smile_bangbangtang);
        map.put(ObjectUtils.getString(R.string.emj_101_qiqiu), R.drawable.smile_qiqiu);
        map.put(ObjectUtils.getString(R.string.emj_102_shafa), R.drawable.smile_shafa);
        map.put(ObjectUtils.getString(R.string.emj_103_feiji), R.drawable.smile_feiji);

        map.put(ObjectUtils.getString(R.string.emj_104_zuichun), R.drawable.smile_zuichun);
        map.put(ObjectUtils.getString(R.string.emj_105_zhadan), R.drawable.smile_zhadan);
        map.put(ObjectUtils.getString(R.string.emj_106_bianbian), R.drawable.smile_bianbian);
        map.put(ObjectUtils.getString(R.string.emj_107_qingzhu), R.drawable.smile_qingzhu);
        // The returned map is stored once in emojiIdMap and read on every insertEmojiSpans call.
        return map;
    }

    /**
     * Lists 107 names, one per emoji, in the numeric order of buildEmojiIdMap, using one spelling
     * each for the doubled emojis: hehe2, good, ainiyo and rose. Every element is a key of
     * emojiIdMap and maps there to the drawable at the same index of emojiResIds. A name taken
     * from here therefore renders through insertEmojiSpans, but only if its resource text has the
     * bracketed, whitespace-free shape the pattern matches.
     */
    public static String[] emojiNames = {
            ObjectUtils.getString(R.string.emj_1_hehe2), ObjectUtils.getString(R.string.emj_2_xixi), ObjectUtils.getString(R.string.emj_3_haha), ObjectUtils.getString(R.string.emj_4_keai),
            ObjectUtils.getString(R.string.emj_5_aini), ObjectUtils.getString(R.string.emj_6_qinqin), ObjectUtils.getString(R.string.emj_7_taikaixin), ObjectUtils.getString(R.string.emj_8_guzhang),
            ObjectUtils.getString(R.string.emj_9_xiaokule), ObjectUtils.getString(R.string.emj_10_huaixiao), ObjectUtils.getString(R.string.emj_11_jizhi), ObjectUtils.getString(R.string.emj_12_wulian),
            ObjectUtils.getString(R.string.emj_13_touxiao), ObjectUtils.getString(R.string.emj_14_zuoguilian), ObjectUtils.getString(R.string.emj_15_haixiu), ObjectUtils.getString(R.string.emj_16_ku),
            ObjectUtils.getString(R.string.emj_17_huaxin), ObjectUtils.getString(R.string.emj_18_qian), ObjectUtils.getString(R.string.emj_19_fendou), ObjectUtils.getString(R.string.emj_20_chijing),
            ObjectUtils.getString(R.string.emj_21_fanbaiyan), ObjectUtils.getString(R.string.emj_22_chanzui), ObjectUtils.getString(R.string.emj_23_landelini), ObjectUtils.getString(R.string.emj_24_sikao),
            ObjectUtils.getString(R.string.emj_25_biequ), ObjectUtils.getString(R.string.emj_26_faleng), ObjectUtils.getString(R.string.emj_27_kewang), ObjectUtils.getString(R.string.emj_28_xingfen),
            ObjectUtils.getString(R.string.emj_29_xu), ObjectUtils.getString(R.string.emj_30_yiwen), ObjectUtils.getString(R.string.emj_31_han), ObjectUtils.getString(R.string.emj_32_kun),
            ObjectUtils.getString(R.string.emj_33_dahaqi), ObjectUtils.getString(R.string.emj_34_shuijiao), ObjectUtils.getString(R.string.emj_35_heng), ObjectUtils.getString(R.string.emj_36_bizui),
            ObjectUtils.getString(R.string.emj_37_bishi), ObjectUtils.getString(R.string.emj_38_weiqu), ObjectUtils.getString(R.string.emj_39_wabishi), ObjectUtils.getString(R.string.emj_40_shengbing),
            ObjectUtils.getString(R.string.emj_41_yun), ObjectUtils.getString(R.string.emj_42_tu), ObjectUtils.getString(R.string.emj_43_shiwang), ObjectUtils.getString(R.string.emj_44_kelian),
            ObjectUtils.getString(R.string.emj_45_lei), ObjectUtils.getString(R.string.emj_46_shuai), ObjectUtils.getString(R.string.emj_47_kulutou), ObjectUtils.getString(R.string.emj_48_zhuakuang),
            ObjectUtils.getString(R.string.emj_49_numa), ObjectUtils.getString(R.string.emj_50_nu), ObjectUtils.getString(R.string.emj_51_gangaxiao), ObjectUtils.getString(R.string.emj_52_zuohengheng),
            ObjectUtils.getString(R.string.emj_53_youhengheng), ObjectUtils.getString(R.string.emj_54_doge), ObjectUtils.getString(R.string.emj_55_maimeng), ObjectUtils.getString(R.string.emj_56_bukaixin),
            ObjectUtils.getString(R.string.emj_57_daku), ObjectUtils.getString(R.string.emj_58_zhoumei), ObjectUtils.getString(R.string.emj_59_jingkong), ObjectUtils.getString(R.string.emj_60_zaijian),
            ObjectUtils.getString(R.string.emj_61_piezui), ObjectUtils.getString(R.string.emj_62_heiha), ObjectUtils.getString(R.string.emj_63_chigua), ObjectUtils.getString(R.string.emj_64_wenhao),
            ObjectUtils.getString(R.string.emj_65_ding), ObjectUtils.getString(R.string.emj_66_666), ObjectUtils.getString(R.string.emj_67_good), ObjectUtils.getString(R.string.emj_68_ruo),
            ObjectUtils.getString(R.string.emj_69_huanying), ObjectUtils.getString(R.string.emj_70_lai), ObjectUtils.getString(R.string.emj_71_ok), ObjectUtils.getString(R.string.emj_72_buyao),
            ObjectUtils.getString(R.string.emj_73_ye), ObjectUtils.getString(R.string.emj_74_woshou), ObjectUtils.getString(R.string.emj_75_ainiyo),ObjectUtils.getString(R.string.emj_76_chajin),
            ObjectUtils.getString(R.string.emj_77_baoquan), ObjectUtils.getString(R.string.emj_78_quantou),ObjectUtils.getString(R.string.emj_79_jiayou), ObjectUtils.getString(R.string.emj_80_qifu),
            ObjectUtils.getString(R.string.emj_81_rose), ObjectUtils.getString(R.string.emj_82_diaoxie), ObjectUtils.getString(R.string.emj_83_xin),
            ObjectUtils.getString(R.string.emj_84_shangxin), ObjectUtils.getString(R.string.emj_85_zhong), ObjectUtils.getString(R.string.emj_86_taiyang),
            ObjectUtils.getString(R.string.emj_87_yueliang), ObjectUtils.getString(R.string.emj_88_dangao), ObjectUtils.getString(R.string.emj_89_liwu),
            ObjectUtils.getString(R.string.emj_90_ganbei), ObjectUtils.getString(R.string.emj_91_kafei), ObjectUtils.getString(R.string.emj_92_zhutou),
            ObjectUtils.getString(R.string.emj_93_huatong), ObjectUtils.getString(R.string.emj_94_lazhu), ObjectUtils.getString(R.string.emj_95_shandian),
            ObjectUtils.getString(R.string.emj_96_baobao), ObjectUtils.getString(R.string.emj_97_chifan), ObjectUtils.getString(R.string.emj_98_zuqiu),
            ObjectUtils.getString(R.string.emj_99_yusan), ObjectUtils.getString(R.string.emj_100_bangbangtang), ObjectUtils.getString(R.string.emj_101_qiqiu),
            ObjectUtils.getString(R.string.emj_102_shafa), ObjectUtils.getString(R.string.emj_103_feiji), ObjectUtils.getString(R.string.emj_104_zuichun),
            ObjectUtils.getString(R.string.emj_105_zhadan), ObjectUtils.getString(R.string.emj_106_bianbian),ObjectUtils.getString(R.string.emj_107_qingzhu)
    };
    /**
     * Parallel to emojiNames: both have 107 elements, and index i pairs emojiNames[i] with
     * emojiResIds[i]. Index 0 pairs the hehe2 name with smile_hehe, and index 80 pairs the rose
     * name with smile_rose. Adding or removing an entry in one array without the other at the same
     * index shifts every later pair out of step.
     */
    public static int[] emojiResIds = {
            R.drawable.smile_hehe, R.drawable.smile_xixi,R.drawable.smile_haha,R.drawable.smile_keai,R.drawable.smile_aini,
            R.drawable.smile_qinqin,R.drawable.smile_taikaixin,R.drawable.smile_guzhang,R.drawable.smile_xiaokule,R.drawable.smile_huaixiao,
            R.drawable.smile_jizhi,R.drawable.smile_wulian,R.drawable.smile_touxiao,R.drawable.smile_zuoguilian,R.drawable.smile_haixiu,
            R.drawable.smile_ku,R.drawable.smile_huaxin,R.drawable.smile_qian,R.drawable.smile_fendou,R.drawable.smile_chijing,
            R.drawable.smile_fanbaiyan,R.drawable.smile_chanzui,R.drawable.smile_landelini,R.drawable.smile_sikao,R.drawable.smile_biequ,
            R.drawable.smile_faleng,R.drawable.smile_kewang,R.drawable.smile_xingfen,R.drawable.smile_xu,R.drawable.smile_yiwen,
            R.drawable.smile_han,R.drawable.smile_kun,R.drawable.smile_dahaqi,R.drawable.smile_shuijiao,R.drawable.smile_heng,
            R.drawable.smile_bizui,R.drawable.smile_bishi,R.drawable.smile_weiqu,R.drawable.smile_wabishi,R.drawable.smile_shengbing,
            R.drawable.smile_yun,R.drawable.smile_tu,R.drawable.smile_shiwang,R.drawable.smile_kelian,R.drawable.smile_lei,
            R.drawable.smile_shuai,R.drawable.smile_kulutou,R.drawable.smile_zhuakuang,R.drawable.smile_numa,R.drawable.smile_nu,
            R.drawable.smile_gangaxiao,R.drawable.smile_zuohengheng,R.drawable.smile_youhengheng,R.drawable.smile_doge,R.drawable.smile_maimeng,
            R.drawable.smile_bukaixin,R.drawable.smile_daku,R.drawable.smile_zhoumei,R.drawable.smile_jingkong,R.drawable.smile_zaijian,
            R.drawable.smile_piezui,R.drawable.smile_heiha,R.drawable.smile_chigua,R.drawable.smile_wenhao,R.drawable.smile_ding,
            R.drawable.smile_666,R.drawable.smile_good,R.drawable.smile_ruo,R.drawable.smile_huanying,R.drawable.smile_lai,
            R.drawable.smile_ok,R.drawable.smile_buyao,R.drawable.smile_ye,R.drawable.smile_woshou,R.drawable.smile_ainiyo,
            R.drawable.smile_chajin,R.drawable.smile_baoquan,R.drawable.smile_quantou,R.drawable.smile_jiayou,R.drawable.smile_qifu,
            R.drawable.smile_rose,R.drawable.smile_diaoxie,R.drawable.smile_xin,R.drawable.smile_shangxin,R.drawable.smile_zhong,
            R.drawable.smile_taiyang,R.drawable.smile_yueliang,R.drawable.smile_dangao,R.drawable.smile_liwu,R.drawable.smile_ganbei,
            R.drawable.smile_kafei,R.drawable.smile_zhutou,R.drawable.smile_huatong,R.drawable.smile_lazhu,R.drawable.smile_shandian,
            R.drawable.smile_baobao,R.drawable.smile_chifan,R.drawable.smile_zuqiu,R.drawable.smile_yusan,R.drawable.smile_bangbangtang,
            R.drawable.smile_qiqiu,R.drawable.smile_shafa,R.drawable.smile_feiji,R.drawable.smile_zuichun,R.drawable.smile_zhadan,
            R.drawable.smile_bianbian,R.drawable.smile_qingzhu
    };
}
