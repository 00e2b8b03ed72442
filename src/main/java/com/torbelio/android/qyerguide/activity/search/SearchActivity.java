/*
 * Search screen with an input field in the title bar, a hot/history list below it, and a
 * SearchGuideFragment that is added into the same container to show results. Typing switches the
 * title styling between searching and idle. Clearing the text removes the results and shows the
 * hot/history list. The IME search action or a tap on a hot item calls searchKeyword, which hides
 * the keyboard, then adds or refreshes the fragment and saves the keyword to history. Two flags
 * coordinate this: input makes the text watcher skip the programmatic setText done by a search,
 * and isAdd tracks whether the fragment is currently in the container.
 */
package com.torbelio.android.qyerguide.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.plugin.SoftInputHandler;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.activity.QyerFragmentActivity;
import com.torbelio.android.lib.util.UmengAgent;
import com.torbelio.android.qyerguide.R;
import com.torbelio.android.qyerguide.event.UmengEvent;
import com.torbelio.android.qyerguide.httptask.SearchHttpUtil;

public class SearchActivity extends QyerFragmentActivity implements SearchHotlistWidget.HotListener, UmengEvent {
    /**
     * Hides the keyboard and then runs a callback; it is created in initData and used by
     * searchKeyword.
     */
    SoftInputHandler mSoftInputHandler;

    EditText SearchET;
    /**
     * A single results fragment, created on the first search and reused for later ones even after
     * being removed.
     */
    SearchGuideFragment fragment;

    View hotlistview;
    /**
     * Shown only in the searching state set by setIsSearch and hidden while the field is idle.
     */
    View clear;//删除
    SearchHotlistWidget searchHotlistWidget;
    ImageView mIvSearchView;

    View mRlDiv;

    /**
     * Set just before searchKeyword writes the keyword into the field. The next onTextChanged
     * clears it and skips its normal reaction exactly once.
     */
    boolean input = false;

    /**
     * True only while the fragment is attached to the container. removeSearchcontent resets it,
     * and searchKeyword uses it to choose between adding the fragment and refreshing it.
     */
    boolean isAdd = false;

    public static void startSearchActivity(Activity act) {
        Intent intent = new Intent(act, SearchActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_hot_history_autocomplete);
        setSwipeBackEnable(true);
    }

    @Override
    protected void initData() {
        mSoftInputHandler = new SoftInputHandler(this);
    }

    /**
     * Searching state: the clear button is visible, the field has a white background and a black
     * search icon.
     */
    private void setIsSearch() {
        showView(clear);
        mRlDiv.setBackgroundResource(R.drawable.shape_solid_round_corner_qa_white);
        mIvSearchView.setImageResource(R.drawable.ic_search_title_black);
    }

    /**
     * Idle state, the reverse of setIsSearch: no clear button, a gray background and a white icon.
     */
    private void setIsNotSearch() {
        hideView(clear);
        mRlDiv.setBackgroundResource(R.drawable.shape_solid_round_corner_qa_gray);
        mIvSearchView.setImageResource(R.drawable.ic_search_title_white);
    }

    @Override
    protected void initTitleView() {
        View search = View.inflate(this, R.layout.act_search_title, null);
        View btnCancel = search.findViewById(R.id.tvCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        SearchET = (EditText) search.findViewById(R.id.et_search);
        mIvSearchView = (ImageView) search.findViewById(R.id.ivSearch);

        mRlDiv = search.findViewById(R.id.rlDiv);

        // The span covers the whole hint, so all of it takes the semi-transparent white color.
        SpannableString ss = new SpannableString(getResources().getString(R.string.search_edit_hint));
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white_trans80)), 0, (ss.length()),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        SearchET.setHint(new SpannedString(ss));
        SearchET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: after a search for "paris", setText fires this with input true, so the
                // flag is cleared and nothing else changes. The user's next edit then takes the
                // normal branches.
                if (input) {
                    input = false;
                } else {
                    if (!TextUtil.isEmpty(s.toString())) {
                        setIsSearch();
                    } else {
                        // Empty text removes any results, shows the hot/history list and returns
                        // the title to idle styling.
                        ShowHotHistoryView();
                        setIsNotSearch();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        SearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action with non-blank text is handled. Returning false lets the
                // editor's default handling run for everything else.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        && !TextUtil.isEmptyTrim(v.getText().toString())) {
                    // Stops any pending task registered under id 2 before the new search starts.
                    abortHttpTask(2);
                    searchKeyword(v.getText().toString());

                    return true;
                }
                return false;
            }
        });

        SearchET.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the field while results are shown removes them so the user can edit. The
                // hot list is not shown here; it appears only once the text becomes empty.
                if(fragment != null && isAdd){
                    removeSearchcontent();
                }
            }
        });

        clear = search.findViewById(R.id.iv_clear_content);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field goes through the text watcher's empty branch, which brings
                // back the hot/history list.
                SearchET.setText("");
            }
        });
        // The field starts empty, so the clear button starts hidden.
        hideView(clear);
        addTitleMiddleView(search);
    }

    private void hiddenInputWindow(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showInputWindow(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }


    @Override
    protected void initContentView() {
        hotlistview = findViewById(R.id.fl_content);
        searchHotlistWidget = new SearchHotlistWidget(this, hotlistview, "");
        searchHotlistWidget.setListener(this);
    }


    /**
     * The argument is ignored; this only removes any results.
     */
    private void showAutoComplete(String string) {
        removeSearchcontent();
    }

    private void hideHotHistoryView() {
        searchHotlistWidget.hideHotHistoryView();
    }

    private void ShowHotHistoryView() {
        removeSearchcontent();
        searchHotlistWidget.showHotHistoryView();
    }

    private void saveHistoryData(String keyword) {
        searchHotlistWidget.saveHistoryData(keyword);
    }

    private void searchKeyword(final String keyWord) {
        UmengAgent.onEvent(this, "searchQuery", keyWord);
        // The field, fragment and history are updated only after the keyboard has been hidden.
        mSoftInputHandler.hideSoftInputPost(SearchET, new Runnable() {
            @Override
            public void run() {
                input = true;
                SearchET.setText(keyWord);
                SearchET.setSelection(keyWord.length());
                // A fresh fragment is never attached yet, so isAdd is reset to match it.
                if (fragment == null) {
                    fragment = new SearchGuideFragment();
                    isAdd = false;
                }
                // On first attach, keywords are set without a refresh because the fragment starts
                // its own first load in onActivityCreated. This relies on the words being stored
                // before that load runs. Later searches pass true to reload the attached fragment.
                if (!isAdd) {
                    isAdd = true;
                    addFragment(R.id.fl_content, fragment);
                    fragment.setKeyWords(keyWord, false);
                } else {
                    fragment.setKeyWords(keyWord, true);
                }
                setIsSearch();//搜索状态Ui
                saveHistoryData(keyWord);
                hideHotHistoryView();
            }
        });
    }

    /**
     * The fragment's request is aborted before removal so its callbacks do not land on a detached
     * fragment. commitAllowingStateLoss avoids an exception if the activity state was already
     * saved. When nothing is attached, the transaction is begun but never committed.
     */
    private void removeSearchcontent() {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        if (fragment != null && isAdd) {
            fragment.abortHttpTaskIfRunning();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            isAdd = false;
        }
    }

    /**
     * The listener callbacks below are ignored once the activity is finishing.
     */
    @Override
    public void hiddenInputWindow() {
        if (!isFinishing())
            hiddenInputWindow(SearchET);
    }

    @Override
    public void click(String KEY) {
        if (!isFinishing())
            searchKeyword(KEY);
    }

    @Override
    public void onShowHotHistoryView() {
        if (!isFinishing())
            ShowHotHistoryView();
    }

    @Override
    public void loadHotHistory() {
        // The hot list is fetched as a cached task under id 0, with the widget's own listener
        // parsing the response.
        executeHttpTaskCache(0, SearchHttpUtil.getHotHistory(), searchHotlistWidget.getJsonListener());
    }
}
