/*
 * Provides a search box whose list shows saved search history until a search runs, then swaps to
 * search results supplied by the host. Typing shows the delete icon, and clearing the box brings
 * back the history list with its clear-history footer. A search, from the button or the keyboard's
 * search action, saves the trimmed term to a comma-separated string under key map_history_data,
 * calls the SearchViewListener, hides the keyboard and shows the autocomplete adapter. Picking a
 * result returns its latitude and longitude to the hosting Activity and finishes it, while picking
 * a history row copies the term into the box.
 */
package com.galnovex.uap.project.amap.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galnovex.uap.javabean.ProjectInfoBean;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.Util;
import com.draveto.mobile.portal.R;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView ivDelete;
    private Button clear_history;
    private EditText etInput;
    private TextView search_btn;
    private ListView lvTips;
    private SearchViewListener mListener;
    private SearchAdapter mAutoCompleteAdapter;
    private SimpleAdapter mHintAdapter;

    /**
     * Search results set by the host; a tapped result row's position indexes straight into this
     * list, so it must line up with the rows of the autocomplete adapter.
     */
    private List<ProjectInfoBean> resultData;
    /**
     * History terms set through setHintData; null means no history, which also keeps the
     * clear-history footer off the list.
     */
    private List<String> hintData;

    private View footView;

    /**
     * Result code handed to setResult when a search result is picked, so the calling Activity must
     * check for 152.
     */
    private final int SEARCH_RESULTCODE = 152;
    /**
     * Lets setTipsHintAdapter put the hint adapter on the list only at its first call made while
     * the list has no adapter.
     */
    private boolean fristSetHint = true;

    /**
     * The context must be an Activity, since the footer inflation and the result handling both
     * cast it to one.
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.amap_search_layout, this);
        initViews();
    }

    public void setSearchViewListener(SearchViewListener listener) {
        mListener = listener;
    }

    @SuppressLint("NewApi")
    private void initViews() {
        // The footer holding the clear-history button is inflated detached and is only added to
        // the list while there is history to clear.
        footView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.amap_searchlist_foot, null);
        clear_history = (Button) footView.findViewById(R.id.clear_history);
        clear_history.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                //清空本地历史记录
                SP.writeBase("map_history_data", "");
                // Dropping the data, the adapter and the footer together leaves the list empty
                // until setHintData and setTipsHintAdapter supply them again.
                hintData = null;
                mHintAdapter = null;
                lvTips.setAdapter(mHintAdapter);
                lvTips.removeFooterView(footView);
            }
        });
        etInput = (EditText) findViewById(R.id.search_et_input);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.amap_city_search);
        // Bounds are set by hand because setCompoundDrawables draws with whatever bounds the
        // drawable already has.
        drawable.setBounds(0, 0, Util.dip2px(13), Util.dip2px(13));
        etInput.setCompoundDrawables(drawable, null, null, null);

        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);

        search_btn = (TextView) findViewById(R.id.search_btn);

        lvTips = (ListView) findViewById(R.id.search_lv_tips);
        lvTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose view has no tag are read as history entries and rows with a tag as
                // search results, so the adapters must keep to that tagging.
                Object tag = view.getTag();

                Intent intent = new Intent();
                if (tag == null) {
                    //历史记录
                    if (hintData != null) {
                        // Setting the text fires EditChangedListener, which shows the delete icon;
                        // it does not start a search.
                        etInput.setText(hintData.get(position));
                    }
                } else {
                    //搜索结果
                    if (resultData != null) {
                        // Returns the picked result's coordinates to the caller as the extras
                        // latitude and longitude, then closes the screen.
                        intent.putExtra("latitude", resultData.get(position).getLatitude());
                        intent.putExtra("longitude", resultData.get(position).getLongitude());
                        ((Activity) mContext).setResult(SEARCH_RESULTCODE, intent);
                        ((Activity) mContext).finish();
                    }
                }
            }
        });

        ivDelete.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        etInput.addTextChangedListener(new EditChangedListener());
        etInput.setOnClickListener(this);

        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard search action runs a search; an empty box just empties the
                // list and reports the action as unhandled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etInput.getText().toString().equals("")) {
                        lvTips.setAdapter(null);
                        return false;
                    }
                    // History gets the trimmed text, while the listener below gets the untrimmed
                    // text.
                    saveHistory(etInput.getText().toString().trim());

                    //开始搜索
                    notifyStartSearching(etInput.getText().toString());
                    // Switches to results only when an autocomplete adapter exists and is not
                    // already shown, removing the clear-history footer along with the history
                    // rows.
                    if (mAutoCompleteAdapter != null && lvTips.getAdapter() != mAutoCompleteAdapter) {
                        lvTips.setAdapter(mAutoCompleteAdapter);
                        if (lvTips.getFooterViewsCount() > 0) {
                            lvTips.removeFooterView(footView);
                        }
                    }
                }
                // Any other editor action is also reported as handled.
                return true;
            }
        });

    }

    /**
     * 通知监听者 进行搜索操作
     *
     * @param text
     */
    @SuppressLint("NewApi")
    private void notifyStartSearching(String text) {
        // The listener receives the box's current untrimmed text; without a listener only the
        // keyboard is hidden.
        if (mListener != null) {
            mListener.onSearch(etInput.getText().toString());
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
    }

    /**
     * 设置搜索的热词
     *
     * @param adapter
     */
    public void setTipsHintAdapter(SimpleAdapter adapter) {
        this.mHintAdapter = adapter;
        // Only the first call made while the list is still empty can show the hint adapter, and
        // only if history already exists; later calls just store the adapter for the delete and
        // clear-text paths.
        if (lvTips.getAdapter() == null && fristSetHint) {
            fristSetHint = false;
            if (hintData != null) {
                lvTips.setAdapter(mHintAdapter);
            }
        }
    }

    /**
     * 设置自动补全的热词
     *
     * @param adapter
     */
    public void setAutoCompleteAdapter(SearchAdapter adapter) {
        this.mAutoCompleteAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv_delete:
                // Clearing the box also fires onTextChanged, which does the same history restore
                // as the lines below; the footer count check keeps the footer from being added
                // twice.
                etInput.setText("");
                ivDelete.setVisibility(GONE);

                if (mHintAdapter != null) {
                    lvTips.setAdapter(mHintAdapter);
                    if (hintData != null && lvTips.getFooterViewsCount() < 1 && !hintData.get(0).equals("")) {
                        lvTips.addFooterView(footView);
                    }
                }
                break;
            case R.id.search_btn://搜索并存储历史记录
                // An empty box clears the list instead of searching, the same as the keyboard
                // search action.
                if (etInput.getText().toString().equals("")) {
                    lvTips.setAdapter(null);
                    break;
                }
                saveHistory(etInput.getText().toString().trim());
                //开始搜索
                notifyStartSearching(etInput.getText().toString());
                if (mAutoCompleteAdapter != null && lvTips.getAdapter() != mAutoCompleteAdapter) {
                    lvTips.setAdapter(mAutoCompleteAdapter);
                    if (lvTips.getFooterViewsCount() > 0) {
                        lvTips.removeFooterView(footView);
                    }
                }
                break;
            default:
                break;
        }
    }

    //保存历史记录
    private void saveHistory(String searchData) {
        // History is one comma-separated string in which the most recent term ends up last.
        String data = SP.readString("map_history_data");

        String historyData = searchData.trim();
        List<String> list = new ArrayList<String>();
        // Splitting an empty string yields one empty element, which is why the empty case is
        // tested separately and empty pieces are skipped.
        String[] item = data.split(",");
        if (data.equals(""))
            list.add(historyData);
        else {
            for (int j = 0; j < item.length; j++) {
                if (!item[j].equals("")) {
                    list.add(item[j].trim());
                }
            }
            // Example: stored "a, b" and term "a" give list [a, b]; index 0 matches, so a is
            // removed and re-appended to make [b, a], then index 1 matches and is moved in place,
            // leaving [b, a].
            if (list.contains(historyData)) {
                for (int i = 0; i < list.size(); i++) {
                    String item1 = list.get(i);
                    if (item1.equals(historyData)) {
                        list.remove(i);
                        list.add(historyData);
                    }
                }
            } else
                list.add(historyData);
        }

        // List.toString yields "[b, a]"; cutting the first and last character stores "b, a", whose
        // spaces the next read removes by trimming each piece.
        data = list.toString();
        data = data.substring(1, data.length() - 1);
        SP.writeBase("map_history_data", data);
    }

    /**
     * 暴露接口用于设置搜索结果
     *
     * @param data
     */
    public void setResultData(List<ProjectInfoBean> data) {
        this.resultData = data;
    }

    /**
     * 暴露接口用于设置热词结果
     *
     * @param data
     */
    public void setHintData(List<String> data) {
        // A list whose first entry is empty counts as no history; any other list is kept as given
        // and gets the clear-history footer if none is present, but the list's adapter is not
        // changed here.
        if (data.get(0).equals("")) {
            hintData = null;
        } else
            hintData = data;
        if (hintData != null && lvTips.getFooterViewsCount() < 1) {
            lvTips.addFooterView(footView);
        }
    }

    //输入框 字符 变更 监听器
    private class EditChangedListener implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text shows the delete icon; empty text hides it and puts the history list
            // back, adding the footer only when history exists and no footer is present.
            if (!"".equals(s.toString())) {
                ivDelete.setVisibility(VISIBLE);
            } else {
                ivDelete.setVisibility(GONE);
                if (mHintAdapter != null) {
                    lvTips.setAdapter(mHintAdapter);
                    if (hintData != null && lvTips.getFooterViewsCount() < 1 && !hintData.get(0).equals("")) {
                        lvTips.addFooterView(footView);
                    }
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 搜索监听
     * 开始搜索监听
     * 更新提示结果
     */
    public interface SearchViewListener {
        /**
         * 根据edittext中字符串 显示搜索结果
         *
         * @param text
         */
        void onSearch(String text);


        void onRefreshAutoComplete(String text);
    }

}
