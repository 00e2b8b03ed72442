/*
 * Manages one ListView of sections: a search-history section of type 1 backed by a persisted
 * keyword list, and a hot-words section of type 2 filled from jsonListener's response. An owning
 * HotListener loads the hot words, hides the keyboard, shows the view and receives clicked
 * keywords. saveHistoryData edits historydata in place, which is also the history section's entry
 * list, then refreshes the adapter and writes the list back to storage. initData needs list to be
 * set by onInitView beforehand.
 */
package com.torbelio.android.qyerguide.activity.search;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.rentalor.plugin.ExViewWidget;
import com.rentalor.util.ViewUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.lib.httptask.QyerResponse;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.adapter.search.HotAdapter;
import com.torbelio.android.qyerguide.bean.search.SearchItem;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.utils.QaShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 热搜记录
 */
public class SearchHotlistWidget extends ExViewWidget implements UmengEvent {

    /**
     * Replaced by a new instance in initData, so this initial adapter is not the one attached to
     * the list.
     */
    HotAdapter hotadapter = new HotAdapter();
    SearchItem hotdata;//热词
    SearchItem history;//已缓存的历史记录
    /**
     * The same list object is set as the history section's entries, so changes here appear in that
     * section without copying.
     */
    List<String> historydata;//历史记录,缓存file同步
    ListView list;
    View contentview;
    Activity mContext;
    /**
     * Store and key under which the history list is persisted; clearing history wipes the whole
     * store.
     */
    final String STORE_NAME = "SEARCH_SHARE_DATA";
    final String KEY_HISTORY = "SHARE_HISTORY";

    // 热词回调对象
    HotListener listener;

    /**
     * Lets the owner attach this listener to the hot-word request it starts from loadHotHistory.
     */
    public QyerJsonListener getJsonListener() {
        return jsonListener;
    }

    // 热词请求
    QyerJsonListener jsonListener = new QyerJsonListener<SearchItem>(SearchItem.class) {

        @Override
        public void onTaskPre() {
        }

        @Override
        public boolean onTaskSaveCache(QyerResponse<SearchItem> resp) {
            // Only successful responses are cached.
            return resp != null && resp.isSuccess();
        }

        @Override
        public void onTaskResult(SearchItem result) {
            // Results that arrive while the activity is finishing are dropped.
            if (!mContext.isFinishing()) {
                hotdata = result;
                // The result is renamed and given type 2 so setHotSearchData can later recognise
                // and replace it as the hot section.
                hotdata.setName(getActivity().getString(R.string.search_hot));
                hotdata.setType(2);
                // Because hotdata is already set, setHotSearchData takes its first branch and uses
                // hotdata, not its argument.
                setHotSearchData(hotdata);
                // 显示热搜界面
                if(listener !=null){
                    listener.onShowHotHistoryView();
                }else{
                    onListenerErro();
                }
            }
        }

        @Override
        public void onTaskFailed(int failedCode, String msg) {
        }
    };

    public List<String> getHistorydata() {
        // Loaded lazily once; later calls return the same list instance.
        if (historydata == null) {
            historydata = QaShareUtil.getData(mContext, STORE_NAME,
                    KEY_HISTORY);
        }
        return historydata;
    }

    public SearchHotlistWidget(Activity activity, View contentView, Object... args) {
        super(activity, contentView, args);
        this.mContext = activity;
        initData();
    }

    /**
     * 热词数据赋值
     *
     * @param hotitem
     */
    public void setHotSearchData(SearchItem hotitem) {
        // If the adapter already holds this hot item nothing changes; otherwise a trailing type-2
        // section is removed first, so there is at most one hot section and it stays last.
        if (hotdata != null) {
            if (hotadapter.getData().contains(hotdata)) {
                return;
            }

            if (hotadapter.getData().size() != 0) {
                SearchItem hotItem = hotadapter.getData().get(hotadapter.getData().size() - 1);
                if (hotItem.getType() == 2) {
                    hotadapter.getData().remove(hotadapter.getData().size() - 1);
                }
            }
            hotadapter.getData().add(hotdata);
        } else {
            // With no hot item yet, the argument is adopted and appended.
            hotdata = hotitem;
            hotadapter.getData().add(hotdata);
        }
        hotadapter.notifyDataSetChanged();
    }

    /**
     * 保存搜索关键词到历史记录
     *
     * @param keyword
     */
    public void saveHistoryData(String keyword) {
        // An existing keyword is removed and reinserted at the front, so repeated searches move it
        // to the top.
        if (historydata.contains(keyword)) {
            for (int i = 0; i < historydata.size(); i++) {
                String history = historydata.get(i);
                if (history.equals(keyword)) {
                    historydata.remove(i);
                }
            }
            historydata.add(0, keyword);
        } else {
            // history is null after a clear, so the section is rebuilt around historydata and put
            // on top.
            if (this.history == null) {
                this.history = new SearchItem();
                this.history.setName(getActivity().getString(R.string.search_history));
                this.history.setType(1);
                this.history.setEntry(historydata);
                hotadapter.getData().add(0, this.history);
            }
            // Once the list reaches six entries the sixth is dropped before inserting; six entries
            // become five, then six again after the add.
            if (historydata.size() >= 6) {
                historydata.remove(5);
            }
            historydata.add(0, keyword);

            // The history section is skipped at start when empty, so it is added here once it has
            // an entry.
            if (!hotadapter.getData().contains(this.history) && this.history.getEntrySize() != 0) {
                hotadapter.getData().add(0, this.history);
            }

        }
        hotadapter.notifyDataSetChanged();
        // History is persisted after every save.
        QaShareUtil.SaveData(mContext, STORE_NAME, KEY_HISTORY,
                historydata);
    }

    private void initData() {
        history = new SearchItem();
        history.setName(mContext.getString(R.string.search_history));
        history.setType(1);
        history.setEntry(getHistorydata());
        hotadapter = new HotAdapter();
        hotadapter
                .setOnItemChildViewClickListener(new HotAdapter.OnItemChildViewClickListener() {
                    @Override
                    public void onChildViewClick(int groupPos, int childPos, boolean isHot, View view) {
                        SearchItem item = hotadapter.getSection(groupPos);
                        String entry = hotadapter.getItem(groupPos, childPos);
                        // The isHot flag only picks which analytics event name is logged.
                        if (isHot){
                            UmengAgent.onEvent(view.getContext(), "searchClickHot", entry);
                        }else{
                            UmengAgent.onEvent(view.getContext(), "searchClickRec", entry);
                        }
                        if (listener != null) {
                            listener.click(entry);
                        } else {
                            onListenerErro();
                        }
                    }
                });
        hotadapter.setOnClearListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only acts while the history section is shown; history is nulled so the
                // next save rebuilds it.
                if (hotadapter.getData().contains(history)) {
                    hotadapter.getData().remove(history);
                    history = null;
                    historydata.clear();
                    hotadapter.notifyDataSetChanged();
                    QaShareUtil.clearData(mContext, STORE_NAME);
                }
            }
        });
        hotadapter.setData(new ArrayList<SearchItem>());
        // An empty history section is left out so no empty header appears.
        if (history.getEntrySize() != 0)
            hotadapter.getData().add(0, history);
        hotadapter.notifyDataSetChanged();
        list.setAdapter(hotadapter);
    }

    @Override
    protected void onInitView(View contentView, Object... args) {
        contentview = contentView;
        list = (ListView) contentView.findViewById(R.id.lv_hot_history);
        list.setBackgroundColor(contentview.getResources().getColor(R.color.read_gray_bg));
        list.setVisibility(View.VISIBLE);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state asks the owner to hide the keyboard.
                if (listener != null) {
                    listener.hiddenInputWindow();
                } else {
                    onListenerErro();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        // 加载热词和历史记录
        if(listener !=null){
            listener.loadHotHistory();
        }else{
            onListenerErro();
        }
    }

    // 隐藏热词界面
    public void hideHotHistoryView(){
        // Only the adapter flag changes here; the content view stays visible.
        hotadapter.setIsShow(false);
    }

    // 显示热词界面
    public void showHotHistoryView(){
        ViewUtil.showView(contentview);
        hotadapter.setIsShow(true);
    }

    public void setListener(HotListener listener) {
        this.listener = listener;
        // The listener must be non-null; loading is asked for only while no hot words have
        // arrived.
        if(hotdata==null){
            listener.loadHotHistory();
        }
    }

    /**
     * 检测错误
     */
    private void onListenerErro(){

    }

    /**
     * Callbacks the owner supplies through setListener.
     */
    interface HotListener{
        // 加载数据
        void loadHotHistory();

        // 隐藏键盘
        void hiddenInputWindow();

        // 显示热搜界面
        void onShowHotHistoryView();

        // 点击回调
        void click(String key);
    }
}
