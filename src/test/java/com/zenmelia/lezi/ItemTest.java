/*
 * Covers an item's detail screen, its similar items narrowed by tags, and the item search form
 * with its pickers. Each test seeds items through the inherited helpers and starts the screen
 * under test. Where a screen opens another for a result, the test starts that activity from the
 * recorded intent and hands its answer back with returnResult. holdRequests and release keep
 * backend replies waiting, so that taps can land before the data arrives.
 */
package com.zenmelia.lezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmelia.lezi.obj.GoodsListDetailObj;
import com.zenmelia.lezi.obj.SearchObj;
import com.zenmelia.lezi.obj.SimilarSearchListObj;
import com.zenmelia.lezi.ui.HomeStyleGoodsActivity;
import com.zenmelia.lezi.ui.YourCityActivity;
import com.zenmelia.lezi.ui.goods.GoodsDetailActivity;
import com.zenmelia.lezi.ui.goods.SimilarGoodsActivity;
import com.zenmelia.lezi.ui.left.ChoiceBrandActivity;
import com.zenmelia.lezi.ui.left.ChoiceGoodsActivity;
import com.zenmelia.lezi.ui.left.SearchGoodsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** An item's detail and similar items, the item search. */
public class ItemTest extends AppTest {

    /**
     * Unwraps the pull-to-refresh wrapper to reach the inner grid; the cast fails if the id
     * belongs to another view type.
     */
    private static GridView grid(android.app.Activity activity, int id) {
        return ((PullToRefreshGridView) activity.findViewById(id)).getRefreshableView();
    }


    @Test
    public void itemDetailLikesCollectsAndNarrowsSimilarItemsByItsTags() {
        // The shown item and its twin share sex "1" and the third argument "1", the value behind
        // the brand Aurora. The other two items differ in one of these values each, which is what
        // the similar-item counts below rely on.
        String mei = register("13800000001", "Mei", "1");
        String shown = publishItem(mei, "1", "1");
        publishItem(mei, "1", "1");
        publishItem(mei, "1", "2");
        publishItem(mei, "2", "1");
        register("13800000002", "Lan", "1");
        logIn("13800000002");
        java.util.List<Runnable> held = holdRequests();
        GoodsDetailActivity detail = start(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("data", shown));
        // Tapped before the item arrives, its brand and similar items wait for it.
        click(detail, R.id.tv_brand);
        click(detail, R.id.tv_show_more);
        assertNull(shadowOf(detail).getNextStartedActivity());
        release(held);
        waitUntil(() -> "Aurora".equals(text(detail, R.id.tv_brand)));
        assertEquals("T恤", text(detail, R.id.tv_class_type));
        click(detail, R.id.ll_zan);
        waitForToast("点赞成功");
        // Like and collect each raise their counter from 0 to 1.
        assertEquals("1", text(detail, R.id.tv_zan_number));
        click(detail, R.id.ll_collect);
        waitForToast("收藏成功");
        assertEquals("1", text(detail, R.id.tv_collect_number));

        click(detail, R.id.tv_brand);
        // The Aurora page lists the 3 items published with third argument "1", whatever their sex.
        HomeStyleGoodsActivity brand = follow(detail, HomeStyleGoodsActivity.class);
        assertEquals("Aurora", text(brand, R.id.tv_title));
        waitForRows(grid(brand, R.id.gv_detail_list), 3);

        click(detail, R.id.tv_show_more);
        SimilarGoodsActivity similar = follow(detail, SimilarGoodsActivity.class);
        GridView found = grid(similar, R.id.gv_similar_goods);
        // With every tag applied, only the shown item and its twin match, giving 2 rows. The
        // pull-up then finds no further page and shows "暂无数据".
        waitForRows(found, 2);
        pullUp((PullToRefreshGridView) similar.findViewById(R.id.gv_similar_goods));
        waitForToast("暂无数据");
        LinearLayout tags = (LinearLayout) similar.findViewById(R.id.ll_hs);
        assertEquals(4, tags.getChildCount());
        // Tapping the second tag removes it, leaving 3, and the search widens to all 4 items.
        tags.getChildAt(1).performClick();
        waitForRows(found, 4);
        assertEquals(3, tags.getChildCount());
        pullUp((PullToRefreshGridView) similar.findViewById(R.id.gv_similar_goods));
        waitForToast("暂无数据");

        // The first tag opens the advanced search for a result, and the test starts that activity
        // from the recorded intent.
        tags.getChildAt(0).performClick();
        SearchGoodsActivity advanced = start(SearchGoodsActivity.class,
                shadowOf(similar).getNextStartedActivityForResult().intent);
        click(advanced, R.id.ll_sex);
        // Picking the first sex option and returning narrows the list to the single item published
        // with sex "2".
        pickInDialog(0);
        click(advanced, R.id.tv_search);
        returnResult(similar, advanced);
        waitUntil(() -> found.getAdapter().getCount() == 1
                && "2".equals(((GoodsListDetailObj) found.getAdapter().getItem(0)).getSex()));
    }

    @Test
    public void similarItemsReloadFromTheirFirstPageAfterALogin() {
        String mei = register("13800000001", "Mei", "1");
        String shown = publishItem(mei, "1", "1");
        // Fourteen matching items make a page of 12 and then 2 more after the pull-up.
        for (int i = 0; i < 13; i++) {
            publishItem(mei, "1", "1");
        }
        register("13800000002", "Lan", "1");
        GoodsDetailActivity detail = start(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("data", shown));
        waitUntil(() -> "Aurora".equals(text(detail, R.id.tv_brand)));
        click(detail, R.id.tv_show_more);
        SimilarGoodsActivity similar = follow(detail, SimilarGoodsActivity.class);
        GridView found = grid(similar, R.id.gv_similar_goods);
        waitForRows(found, 12);
        pullUp((PullToRefreshGridView) similar.findViewById(R.id.gv_similar_goods));
        waitForRows(found, 14);

        // The row is built straight from the adapter with no convertView, so no layout pass is
        // needed to reach its like button.
        found.getAdapter().getView(0, null, found).findViewById(R.id.iv_zan).performClick();
        ShadowActivity.IntentForResult login = shadowOf(similar).getNextStartedActivityForResult();
        // Logged out, the like starts the login for a result with code 4. After RESULT_OK the list
        // reloads from its first page, so the count drops from 14 to 12.
        assertEquals(4, login.requestCode);
        logIn("13800000002");
        shadowOf(similar).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitForRows(found, 12);
    }

    @Test
    public void itemSearchByBrandsTypeColourSexAndCityAndReset() {
        String mei = register("13800000001", "Mei", "1");
        publishItem(mei, "1", "2");
        publishItem(mei, "1", "3");
        publishItem(mei, "1", "5");
        publishItem(mei, "2", "2");
        SimilarSearchListObj from = new SimilarSearchListObj();
        from.setFrom("left");
        SearchGoodsActivity search = start(SearchGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchGoodsActivity.class).putExtra("data", from));

        click(search, R.id.ll_brand);
        ChoiceBrandActivity brands = start(ChoiceBrandActivity.class, shadowOf(search).getNextStartedActivityForResult().intent);
        ListView brandList = (ListView) brands.findViewById(R.id.lv_brand);
        waitForRows(brandList, 6);
        click(brands, R.id.tv_right);
        // Confirming with no brand picked shows the toast at once, so it is read with toast()
        // rather than waited for.
        assertEquals("请选择品牌", toast());
        ((EditText) brands.findViewById(R.id.et_brand_name)).setText("Bay");
        // Typing "Bay" filters the brand list down to one row, and clearing the text restores all
        // 6.
        waitForRows(brandList, 1);
        clickItem(brandList, 0);
        ((EditText) brands.findViewById(R.id.et_brand_name)).setText("");
        waitForRows(brandList, 6);
        // A pick made under the filter is kept after the filter is cleared, so with this second
        // pick the search's tag list holds 2 brands.
        clickItem(brandList, 4);
        click(brands, R.id.tv_right);
        returnResult(search, brands);
        // Consumes one more recorded start, so that the next read returns the type picker's
        // intent.
        shadowOf(search).getNextStartedActivityForResult();
        assertEquals(2, ((ListView) search.findViewById(R.id.lv_tag)).getAdapter().getCount());

        click(search, R.id.ll_type);
        ChoiceGoodsActivity types = start(ChoiceGoodsActivity.class, shadowOf(search).getNextStartedActivityForResult().intent);
        ExpandableListView typeList = (ExpandableListView) types.findViewById(R.id.lv_goods_list);
        // The expandable adapter is set after loading, so the wait covers both its arrival and its
        // 4 groups.
        waitUntil(() -> typeList.getExpandableListAdapter() != null && typeList.getExpandableListAdapter().getGroupCount() == 4);
        typeList.expandGroup(0);
        // A group must be expanded before its first child has a flat position to click; the click
        // passes a throwaway view.
        int child = typeList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        typeList.performItemClick(new View(types), child, 0);
        click(types, R.id.tv_right);
        returnResult(search, types);
        // The chosen group and child are shown joined by two spaces.
        assertEquals("上装  T恤", text(search, R.id.tv_type));

        click(search, R.id.ll_color);
        pickInDialog(0);
        click(search, R.id.ll_sex);
        pickInDialog(1);
        click(search, R.id.ll_city);
        // The city picker lists 4 provinces, and the second entry of the city list is picked.
        YourCityActivity city = start(YourCityActivity.class, shadowOf(search).getNextStartedActivityForResult().intent);
        ListView provinces = (ListView) city.findViewById(R.id.lv_province);
        waitForRows(provinces, 4);
        clickItem((ListView) city.findViewById(R.id.lv_city), 1);
        returnResult(search, city);

        click(search, R.id.tv_search);
        HomeStyleGoodsActivity results = follow(search, HomeStyleGoodsActivity.class);
        GridView grid = grid(results, R.id.gv_detail_list);
        // With brands, type, colour, sex and city all applied, 2 items match.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals("搜索结果", text(results, R.id.tv_title));

        // The search form stays alive under the results. Reset clears the type text and empties
        // the brand tags.
        click(search, R.id.tv_reset);
        assertEquals("", text(search, R.id.tv_type));
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_tag)).getAdapter().getCount());
    }
}
