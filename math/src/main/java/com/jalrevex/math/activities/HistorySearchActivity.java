/*
 * Lists search history in an expandable list with a sticky group header drawn over it. On each
 * scroll, the row at the top edge decides which group's title the overlay shows and whether it is
 * visible. The overlay's top margin is then made negative so the next group's row pushes it up.
 * headerHeight is measured from a group row when one sits at the top, and the overlay logic is
 * skipped until it is non-zero. Scrolling to the bottom with group 1 expanded asks the adapter to
 * load more.
 */
package com.jalrevex.math.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalrevex.math.R;
import com.jalrevex.math.adapters.HistorySearchAdapter;
import com.jalrevex.math.widgets.StateView;

public class HistorySearchActivity extends SwipableActivity implements AbsListView.OnScrollListener {

	ExpandableListView listView;
	HistorySearchAdapter adapter;
	View headerLayout;
	private int headerHeight;
	private TextView headerTitle;
	View footerView;
	private View clearButton;
	StateView emptyState;
	/**
	 * -1 until a scroll assigns a group; onScroll skips the margin and load-more step while it is
	 * -1.
	 */
	int stickyGroup = -1;
	/**
	 * Read by onScroll: while it is 0, the sticky header stays hidden.
	 */
	int groupCount = 0;

	/**
	 * 计算吸顶标题栏的位置，实现吸顶效果
	 */
	private int getStickyHeaderTop() {
		// Returns headerHeight unless the row just under the header belongs to a different group,
		// in which case it returns that row's top. E.g. with a 60px header and the next group's
		// row at 40px it returns 40, so onScroll sets the margin to -(60-40) = -20 and the header
		// slides up by 20px.
		int stickyHeaderTop = headerHeight;
		int pos = listView.pointToPosition(0, headerHeight);
		if(pos != AdapterView.INVALID_POSITION) {
			long fpos = listView.getExpandableListPosition(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(fpos);
			if(groupPos != stickyGroup) {
				View firstOfNextGroup = listView.getChildAt(pos - listView.getFirstVisiblePosition());
				stickyHeaderTop = firstOfNextGroup.getTop();
			}
		}
		return stickyHeaderTop;
	}

	/* (non-Javadoc)
	 * @see com.jalrevex.math.activities.SwipableActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_history);
    	super.setupGestures();
    	super.initHeader();
		listView = (ExpandableListView) findView(R.id.history_list_view);
		footerView = LayoutInflater.from(this).inflate(R.layout.history_footer_layout, null);
		listView.addFooterView(footerView);
		// The footer is added before setAdapter and starts hidden.
		footerView.setVisibility(View.GONE);

		headerLayout = findView(R.id.ll_top);
		clearButton = findView(R.id.btn_clear);
		clearButton.setOnClickListener(new ClearHistoryClickListener(this));

		headerTitle = (TextView) headerLayout.findViewById(R.id.tv_group_title);
		listView.setOnGroupClickListener(new HistoryGroupClickListener(this));
		adapter = new HistorySearchAdapter(this, listView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnGroupExpandListener(new HistoryGroupExpandListener(this));
		// The first group starts expanded.
		listView.expandGroup(0);
		listView.setOnChildClickListener(new HistoryChildClickListener(this));
		headerLayout.setOnClickListener(new StickyHeaderClickListener(this));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// At the very top the list's own first group row is visible, so the overlay is hidden.
		if(firstVisibleItem == 0) {
			headerLayout.setVisibility(View.GONE);
		}
		int wantedPosition = 0;
		int realPosition = view.pointToPosition(0, wantedPosition);
		if (realPosition != AdapterView.INVALID_POSITION) {
			long pos = listView.getExpandableListPosition(realPosition);

			int childPos = ExpandableListView.getPackedPositionChild(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			if (childPos == -1) {
				// 只在Group行时记录标题栏高度
				View firstOfNextGroup = listView.getChildAt(realPosition - listView.getFirstVisiblePosition());
				headerHeight = firstOfNextGroup.getHeight();
			}

			// With no measured header height the overlay cannot be placed, so scroll events are
			// ignored until a group row has been at the top.
			if (headerHeight == 0) {
				return;
			}

			if(groupCount > 0) {
				stickyGroup = groupPos;
				headerTitle.setText(adapter.getGroupTitle(stickyGroup));
				if(stickyGroup == groupPos && listView.isGroupExpanded(groupPos))
					headerLayout.setVisibility(View.VISIBLE);
				else
					headerLayout.setVisibility(View.GONE);
			}
			if(groupCount == 0) {
				headerLayout.setVisibility(View.GONE);
			}
		}
		if(stickyGroup != -1) {
			int top = getStickyHeaderTop();
			ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();
			param.topMargin = -(headerHeight - top);
			headerLayout.setLayoutParams(param);
			// Load more fires only when the last item is on screen, group 1 is expanded, and the
			// last child's bottom lines up with the list's bottom.
			if(firstVisibleItem + visibleItemCount == totalItemCount && listView.isGroupExpanded(1)) {
				View lastChild = view.getChildAt(view.getChildCount() - 1);
				if(view.getBottom() == lastChild.getBottom()) {
					adapter.loadMore();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
}
