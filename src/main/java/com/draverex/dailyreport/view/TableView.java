/*
 * Builds a report table inside a RelativeLayout: a header strip on top and a ListView of rows
 * below, sized from TableHeader widths and filled from TableCell values. The first column stays
 * pinned, while the other columns of the header and of every row sit in horizontal scroll views.
 * Scrolling the header pushes its offset to every live row through a weak set, and each new row
 * starts at the last stored offset. getRowView rebuilds each row on every adapter call, choosing a
 * layout per CellType. Touches on the list go first to a SwipeGesture, which may call clickRowAtY
 * to turn a y position into a row index for the activity's row listener. When the activity
 * supports loading more, a footer shows once the list comes to rest at its end, and updateDatas
 * ends that load.
 */
package com.draverex.dailyreport.view;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.activity.store.StoreFavoriteActivity;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.callback.TableLoadMoreListener;
import com.draverex.dailyreport.callback.TableRowOnClickListener;
import com.draverex.dailyreport.enumeration.CellType;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.gesture.SwipeGesture;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class TableView extends RelativeLayout {

    /**
     * Hosting activity: it supplies the font size and help listeners, and when it implements the
     * listener interfaces it also receives row clicks and load-more requests.
     */
    private SwipeActivity swipeActivity;

    private ListView contentView;
    /**
     * Visible size of the whole table; rows and the header strip are laid out this wide.
     */
    private int width;
    private int height;
    private int headerHeight;
    /**
     * Sum of all header widths. generateHeader recomputes it after widening the last column, and
     * rows use it to size their scrolling part and their bottom divider line.
     */
    private int allWidth;

    private List<TableHeader> headers;
    /**
     * One list of cells per row, with cell j laid out under header j; updateDatas replaces it.
     */
    private List<List<TableCell>> datas;
    private int rowHeight;

    private BaseAdapter adapter;

    /**
     * View kind being shown; it selects the brand-specific column trimming and some header
     * styling.
     */
    private ViewType index;
    private String brand;

    private int tableHeaderBackgroundColor;
    private int tableHeaderTextColor;
    private int orderImageAscResid;
    private int orderImageDescResid;
    private int fontSize;
    private TableRowOnClickListener tableRowOnClickListener;

    private GestureDetector swipeGestureDetector;
    private SwipeGesture swipeGesture;

    /**
     * Scroll views of the rows built so far. The weak-keyed map lets the platform drop rows the
     * ListView discards without this set holding them.
     */
    private Set<HorizontalScrollView> rightRowViews;
    /**
     * Last horizontal offset of the header scroll view, applied to rows created afterwards.
     */
    private int rightScrollX;

    /**
     * Whether further pages may still be requested; updateDatas clears it once a reload brings no
     * new rows.
     */
    private boolean loadMore;
    /**
     * Guards against a second loadMore call before updateDatas answers the first one.
     */
    private boolean loadingMore;
    private TableLoadMoreListener tableLoadMoreListener;
    private TextView loadMoreView;

    /**
     * Sets up every field first, then builds the header and the list. Both of those read headers,
     * headerHeight and the load-more state, so the order of steps here matters.
     */
    public TableView(SwipeActivity swipeActivity, String brand, ViewType index, int width, int height, int rowHeight, int headerHeight, List<TableHeader> headers, List<List<TableCell>> datas) {
        super(swipeActivity);
        this.swipeActivity = swipeActivity;
        // The activity decides the base font size for all cells; each row copies it into cells
        // that have none of their own.
        this.fontSize = this.swipeActivity.getTableFontSize();
        // Row clicks are wired only when the activity implements the listener. Otherwise
        // SwipeGesture is given no table, so clickRowAtY is not reached through it.
        if (this.swipeActivity instanceof TableRowOnClickListener) {
            tableRowOnClickListener = (TableRowOnClickListener) this.swipeActivity;
        }
        this.index = index;
        this.brand = brand;
        this.width = width;
        this.height = height;
        this.headerHeight = headerHeight;
        this.rowHeight = rowHeight;
        this.headers = headers;
        // The width is summed over all headers before any trimming below. generateHeader compares
        // it with the view width to decide whether to stretch the last column.
        for (TableHeader header : headers) {
            this.allWidth += header.getWidth();
        }
        this.rightRowViews = Collections.newSetFromMap(new WeakHashMap<HorizontalScrollView, Boolean>());
        
        
        // For the brand 集合店 in these five view types, the header height is zeroed and only the
        // first two headers are kept; getRowView applies the same test to stop after two cells.
        if (brand.equals("集合店")
        			&& (index == ViewType.KPI_VIEW || index == ViewType.MEMBER_KPI_VIEW ||
        				index == ViewType.YCWB_VIEW || index == ViewType.STORE_COMPARE_VIEW ||
        				index == ViewType.STORE_SUM_VIEW)) {
        	this.headerHeight = 0;
        	this.headers = headers.subList(0, 2);
        }
        this.datas = datas;
        // Load-more applies only to activities that implement the listener, and never to
        // StoreFavoriteActivity. Its footer is one row high, centred, and hidden until a load
        // starts.
        if(this.swipeActivity instanceof TableLoadMoreListener && !(this.swipeActivity instanceof StoreFavoriteActivity)){
        	this.loadMore = true;
            tableLoadMoreListener = (TableLoadMoreListener) this.swipeActivity;
            
            loadMoreView = new TextView(swipeActivity);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight);
            loadMoreView.setLayoutParams(lp);
            loadMoreView.setText("正在加载...");
            loadMoreView.setTextSize(PBUtil.getFontSize(16));
            loadMoreView.setTextColor(Color.parseColor("#333333"));
            loadMoreView.setGravity(Gravity.CENTER);
            loadMoreView.setVisibility(View.GONE);
        }

        this.swipeGesture = new SwipeGesture(this.swipeActivity, index, brand, tableRowOnClickListener != null ? this : null);
        this.swipeGestureDetector = new GestureDetector(this.swipeActivity, this.swipeGesture);

        // This test reads the height passed in, not the field that may have been zeroed above.
        if (headerHeight != 0) {
           generateHeader();
        }

        // The list is built last, so it is added above the header view and placed headerHeight
        // pixels below the top.
        generateContent();
    }

    /**
     * Widens the last column if needed, picks header colours and sort arrows by brand, then builds
     * the pinned first header and a scrolling strip for the rest. The strip mirrors the row layout
     * in getRowView, so the column positions line up.
     */
    private void generateHeader() {
        int totalHeaderWidth = 0;
        for (int i = 0; i < headers.size(); i++) {
            TableHeader header = headers.get(i);
            // Headers narrower than the view have the last one widened so they exactly fill the
            // view width. For example, width 720 with headers 200, 150, 150 and 100 sets the last
            // one to 720 - 500 = 220. This changes the shared TableHeader objects, so getRowView
            // sees the new width too. Wider headers keep their widths and scroll.
            if (i == headers.size() - 1 && this.allWidth <= this.width) {
                header.setWidth(this.width - totalHeaderWidth);
            }
            totalHeaderWidth += header.getWidth();
        }
        // From here on allWidth is the real sum after any widening. Rows size their scrolling area
        // from it.
        this.allWidth = totalHeaderWidth;

        // Each group of brand values gets its own header background, text colour and pair of sort
        // arrow drawables; any unlisted brand falls through to the last set.
        if (brand.equals("女装") || brand.equals("乐町") || brand.equals("MG公司") || brand.equals("电商")) {
            this.tableHeaderBackgroundColor = Color.parseColor("#ffeaf2");
            this.tableHeaderTextColor = Color.parseColor("#de90af");
            this.orderImageAscResid = R.drawable.asc_1;
            this.orderImageDescResid = R.drawable.desc_1;
        } else if (brand.equals("男装") || brand.equals("AP") || brand.equals("贝甜") || brand.equals("DRAVEREX")) {
            this.tableHeaderBackgroundColor = Color.parseColor("#dde6f5");
            this.tableHeaderTextColor = Color.parseColor("#8aa3cd");
            this.orderImageAscResid = R.drawable.asc_2;
            this.orderImageDescResid = R.drawable.desc_2;
        } else if (brand.equals("鸟巢")) {
            this.tableHeaderBackgroundColor = Color.parseColor("#d4fbfb");
            this.tableHeaderTextColor = Color.parseColor("#70b5b2");
            this.orderImageAscResid = R.drawable.asc_4;
            this.orderImageDescResid = R.drawable.desc_4;
        } else if (brand.equals("集合店")) {
            this.tableHeaderBackgroundColor = Color.parseColor("#b5acad");
            this.tableHeaderTextColor = Color.parseColor("#47484a");
            this.orderImageAscResid = R.drawable.asc_5;
            this.orderImageDescResid = R.drawable.desc_5;
        } else {
            this.tableHeaderBackgroundColor = Color.parseColor("#e6e1c2");
            this.tableHeaderTextColor = Color.parseColor("#d6c761");
            this.orderImageAscResid = R.drawable.asc_3;
            this.orderImageDescResid = R.drawable.desc_3;
        }

        final RelativeLayout headersView = LayoutHelper.getRelativeLayout(this.swipeActivity, 0, 0, this.width, this.headerHeight);
        this.addView(headersView);
        headersView.setBackgroundColor(tableHeaderBackgroundColor);

        int headerFontSize = PBUtil.getFontSize(13);
        if (this.headers.size() > 0) {
            int xOffset = 0;
            
            // scrolling the header scrolls every row's right part along with it
            HorizontalScrollView hsv = new HorizontalScrollView(this.swipeActivity) {
            	@Override
            	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            		Log.i("Scrolling", "X from [" + oldl + "] to [" + l +"]");
            		rightScrollX = l;
            		for (HorizontalScrollView view : rightRowViews) {
					   view.scrollTo(l, 0);
				   }
            		super.onScrollChanged(l, t, oldl, oldt);
            	}
            };
            // The scroll view starts at the first column's right edge and spans the rest of the
            // view width. Its content is allWidth minus that column, so it scrolls only when the
            // columns are wider than the view.
            hsv.setLayoutParams(LayoutHelper.getLTLayoutParams(this.headers.get(0).getWidth(), 0, this.width - this.headers.get(0).getWidth(), this.headerHeight));
            final RelativeLayout rightHeadersView = LayoutHelper.getRelativeLayout(this.swipeActivity, 0, 0, this.allWidth - this.headers.get(0).getWidth(), this.headerHeight);
            hsv.addView(rightHeadersView);
            headersView.addView(hsv);
            // Header 0 goes into the fixed layout at x 0, and all others go into the scrolling
            // layout. xOffset is not advanced for column 0, so the second header starts at 0
            // inside the strip.
            for (int i = 0; i < this.headers.size(); i++) {
                final TableHeader header = this.headers.get(i);
                int headerWidth = header.getWidth();

                final RelativeLayout headerView = LayoutHelper.getRelativeLayout(this.swipeActivity, xOffset, 0, header.getWidth(), this.headerHeight);
                if (i == 0) {
                    headersView.addView(headerView);
                } else {
                    rightHeadersView.addView(headerView);
                }

                // A sortable header shows its title and an arrow centred together. With header
                // width 200, title width 80 and arrow width 20, the title starts at (200 - 80 -
                // 20) / 2 = 50 and the arrow at 130, vertically centred.
                if (header.getOrder() != null) {
                    TextView headerTitle = LayoutHelper.createTextView(this.swipeActivity, 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, this.headerHeight, tableHeaderTextColor, headerFontSize);
                    headerTitle.setText(header.getTitle());
                    headerTitle.setTextColor(tableHeaderTextColor);
                    headerTitle.setTextSize(headerFontSize);
                    // The title is measured for its natural width so that the title and arrow can
                    // be centred as a pair rather than the text alone.
                    headerTitle.measure(ViewGroup.LayoutParams.WRAP_CONTENT, this.headerHeight);
                    int headerTitleWidth = headerTitle.getMeasuredWidth();
                    // Any order value other than "asc" shows the descending arrow.
                    int orderImageResid = header.getOrder().equals("asc") ? this.orderImageAscResid : this.orderImageDescResid;
                    BitmapFactory.Options orderImageDims = PBUtil.getImageDimensions(this.swipeActivity.getResources(), orderImageResid);
                    int orderImageWidth = orderImageDims.outWidth;
                    int orderImageHeight = orderImageDims.outHeight;
                    headerTitle.setLayoutParams(LayoutHelper.getLTLayoutParams((headerWidth - headerTitleWidth - orderImageWidth) / 2, 0, headerTitleWidth, this.headerHeight));
                    headerTitle.setGravity(Gravity.CENTER);
                    View orderImage = LayoutHelper.createViewFromImage(this.swipeActivity, (headerWidth - headerTitleWidth - orderImageWidth) / 2 + headerTitleWidth, (this.headerHeight - orderImageHeight) / 2, orderImageWidth, orderImageHeight, orderImageResid);
                    headerView.addView(headerTitle);
                    headerView.addView(orderImage);
                    // A click anywhere in the header cell hands the header itself to its listener,
                    // which can then change the sort.
                    if (header.getListener() != null) {
                        headerView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                header.getListener().onClick(header);
                            }
                        });
                    }
                } else {
                    // A plain header fills its cell. Its gravity is left-aligned for the no-retail
                    // view and the 店铺名称 column, and centred otherwise.
                    TextView headerTitle = LayoutHelper.createTextView(this.swipeActivity, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, this.headerHeight, tableHeaderTextColor, headerFontSize);
                    headerTitle.setText(header.getTitle());
                    headerTitle.setTextColor(tableHeaderTextColor);
                    headerTitle.setTextSize(headerFontSize);
                    headerTitle.setLines(header.getLines());
                    int gravity = Gravity.CENTER;
                    if (this.index == ViewType.NO_RETAILS_VIEW || header.getTitle().equals("店铺名称")) {
                        gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    } else if (this.index == ViewType.TARGET_KPI_VIEW) {
                        if (header.getTitle().equals("目标额")) {
                            headerTitle.setTextColor(Color.parseColor("#3fbbfb"));
                        } else if (header.getTitle().equals("实际额")) {
                            headerTitle.setTextColor(Color.parseColor("#000000"));
                        }
                    }
                    headerTitle.setGravity(gravity);
                    // This title is forced onto two lines with a smaller font, replacing the line
                    // count set above.
                    if (header.getTitle().equals("线下合计")) {
                        headerTitle.setText("线下\n合计");
                        headerTitle.setLines(2);
                        headerTitle.setTextSize(headerFontSize - 2);
                    }
                    headerView.addView(headerTitle);
                }
                if (i != 0) {
                    xOffset += headerWidth;
                }
            }
        }
    }

    /**
     * Creates the ListView whose rows come from getRowView, adds the footer and scroll trigger for
     * loading more, and places the list under the header.
     */
    private void generateContent() {
        this.contentView = new ListView(this.swipeActivity) {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                // A gesture the detector recognises runs the swipe action instead of normal list
                // handling. Returning true in both cases keeps every touch sequence inside the
                // list.
                if (swipeGestureDetector.onTouchEvent(ev)) {
                    swipeGesture.doSwipe();
                } else {
                    super.onTouchEvent(ev);
                }
                return true;
            }
        };
        this.contentView.setDividerHeight(0);
        // The list fills the height left under the header; with a header height of 0 it takes the
        // whole table.
        this.contentView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, this.headerHeight, this.width, this.height - this.headerHeight));
        this.adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // The count reads the datas field each time, so after updateDatas swaps the list,
                // notifyDataSetChanged reports the new size.
                return datas.size();
            }

            @Override
            public Object getItem(int position) {
                return datas.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Views are never recycled. A new row is built on every call, and each call adds
                // another scroll view to rightRowViews, which holds them weakly so that discarded
                // rows are let go.
                View rowView = getRowView(position);
                return rowView;
            }
        };

        // The footer must be added before setAdapter, since the list is wrapped for footers when
        // the adapter is set.
        if(loadMore){
        	this.contentView.addFooterView(loadMoreView);
        	this.contentView.setOnScrollListener(new AbsListView.OnScrollListener(){
  
				@Override
				public void onScroll(AbsListView view,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {

				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Fires when scrolling comes to rest (state 0 is idle) with the last position
					// visible. view.getCount() includes the footer, so this means the footer row
					// has been reached. The loadingMore flag lets only one request through until
					// updateDatas resets it.
					if(loadMore && scrollState == 0 && view.getLastVisiblePosition() == view.getCount()-1 && !loadingMore){
						loadingMore = true;
						loadMoreView.setVisibility(View.VISIBLE);
						tableLoadMoreListener.loadMore();
					}
					
				}
        	});
        }
        this.contentView.setAdapter(this.adapter);

        this.addView(this.contentView);
    }
    
    /**
     * Answers a load-more request with the full new row list. If the row count did not grow, no
     * more pages exist, so loading stops for good. The footer is hidden, the guard is cleared, and
     * the list redraws.
     */
    public void updateDatas(List<List<TableCell>> datas){
    	if(this.datas.size() == datas.size()){
    		loadMore = false;
    	}
    	
    	this.datas = datas;
    	loadMoreView.setVisibility(View.GONE);
    	loadingMore = false;
    	this.adapter.notifyDataSetChanged();
    }

    /**
     * Builds one row view. Cell 0 goes into the pinned layout, and the other cells go into a
     * horizontal scroll view laid out like the header strip. Each CellType has its own layout and
     * formatting branch. The row needs at least one cell, because cell 0 supplies the auto-unit
     * flag.
     */
    private View getRowView(int row) {
        int fontSize = 0;
        int wOffsetInTableRowElement = 0;

        boolean autoUnit = false;
        String autoUnitString = "";
        double autoUnitDivide = 1.0;

        final List<TableCell> cells = datas.get(row);

        // Picks the unit for auto-unit amounts from the largest number cell. The first value of at
        // least Constants.YI ends the search with the 亿 divisor. A value of at least Constants.WAN
        // only sets 万, so a later larger value still overrides it. With no such value the divisor
        // stays 1 and the suffix stays empty.
        autoUnit = cells.get(0).isAutoUnit();
        for (TableCell cell : cells) {
            if (cell.getType() == CellType.NUMBER) {
                if (Math.abs(cell.getNumberValue().doubleValue()) >= Constants.YI) {
                    autoUnitString = "(亿)";
                    autoUnitDivide = Constants.YI;
                    break;
                } else if (Math.abs(cell.getNumberValue().doubleValue()) >= Constants.WAN) {
                    autoUnitString = "(万)";
                    autoUnitDivide = Constants.WAN;
                }
            }
        }

        int xOffset = 0;
        // A one-pixel line on the row's bottom edge, spanning all columns, acts as the row
        // divider; every cell is laid out rowHeight - 1 tall so that it stays clear of the line.
        View lineView = LayoutHelper.createViewFromColor(this.swipeActivity, 0, this.rowHeight - 1, this.allWidth, 1, Color.parseColor("#D9D9D9"));

        // The row view carries its position, which ObjectRelativeLayout receives as an argument.
        RelativeLayout rowView = new ObjectRelativeLayout(this.swipeActivity, row);
        
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(this.width, this.rowHeight);
        rowView.setLayoutParams(lp);
        rowView.addView(lineView);
        
        HorizontalScrollView hsv = new HorizontalScrollView(this.swipeActivity);
        hsv.setHorizontalScrollBarEnabled(false);
        // Same geometry as the header's scroll view, so the columns line up under their headers.
        hsv.setLayoutParams(LayoutHelper.getLTLayoutParams(
        		this.headers.get(0).getWidth(), 0, 
        		this.width - this.headers.get(0).getWidth(), this.rowHeight));
        RelativeLayout rightRowView = LayoutHelper.getRelativeLayout(
        		this.swipeActivity, 0, 0, 
        		this.allWidth - this.headers.get(0).getWidth(), this.rowHeight);
        hsv.addView(rightRowView);
        rowView.addView(hsv);
        // Registered so header scrolling moves this row as well; a new row starts where the
        // header is scrolled to, once it is laid out.
        this.rightRowViews.add(hsv);
        hsv.post(new Runnable() {
            @Override
            public void run() {
                hsv.scrollTo(rightScrollX, 0);
            }
        });
        // Cells are matched to headers by index. headers.get(j) supplies each width, so a row
        // needs no more cells than there are headers, apart from the two-cell case below.
        for (int j = 0; j < cells.size(); j++) {
        	if (this.brand.equals("集合店") && 
    			(this.index == ViewType.KPI_VIEW || this.index == ViewType.MEMBER_KPI_VIEW ||
    				this.index == ViewType.YCWB_VIEW || this.index == ViewType.STORE_COMPARE_VIEW ||
    				this.index == ViewType.STORE_SUM_VIEW)) {
        		// Matches the trimming of headers to two in the constructor for this brand and
        		// these views.
        		if (j > 1) break;
        	}
        	
            TableCell cell = cells.get(j);
            fontSize = this.fontSize;
            // The cell keeps the table font size from now on, so a later rebuild of the same cell
            // leaves it as it is.
            if (cell.getFontSize() == null) {
                cell.setFontSize(fontSize);
            }
            int cellWidth = this.headers.get(j).getWidth();
            if (cell.getType() == CellType.STRING) {
                TextView cellView = new TextView(this.swipeActivity);
                RelativeLayout.LayoutParams cellLP;
                // In the pinned first column, text is inset by getImageStringOffset plus the
                // cell's own offset, and its width is reduced by the same amount so it still ends
                // at the column edge.
                if (j == 0) {
                    cellLP = LayoutHelper.getLTLayoutParams(getImageStringOffset() + xOffset + cell.getOffset(), 0, cellWidth - getImageStringOffset() - cell.getOffset(), rowHeight - 1);
                } else {
                    cellLP = LayoutHelper.getLTLayoutParams(xOffset, 0, cellWidth, rowHeight - 1);
                }
                cellView.setLayoutParams(cellLP);
                cellView.setGravity(cell.getGravity());
                cellView.setTextSize(cell.getFontSize());
                cellView.setTextColor(cell.getColor());
                cellView.setText(cell.getStringValue());
                cellView.setLines(cell.getLines());
                cellView.setEllipsize(TextUtils.TruncateAt.END);

                if (j == 0) {
                    rowView.addView(cellView);
                } else {
                    rightRowView.addView(cellView);
                }
            } else if (cell.getType() == CellType.STRING_AND_SUBSTRING) {
                TextView cellView1 = new TextView(this.swipeActivity);
                TextView cellView2 = new TextView(this.swipeActivity);
                RelativeLayout.LayoutParams cellLP1;
                RelativeLayout.LayoutParams cellLP2;
                if (j == 0) {
                    cellLP1 = LayoutHelper.getLTLayoutParams(getImageStringOffset() + xOffset, 0, cellWidth - getImageStringOffset(), (rowHeight - 1) / 2);
                    cellLP2 = LayoutHelper.getLTLayoutParams(getImageStringOffset() + xOffset, ((rowHeight - 1) / 2), cellWidth - getImageStringOffset(), (rowHeight - 1) / 2);
                } else {
                    cellLP1 = LayoutHelper.getLTLayoutParams(xOffset, 0, cellWidth, (rowHeight - 1) / 2);
                    cellLP2 = LayoutHelper.getLTLayoutParams(xOffset, ((rowHeight - 1) / 2), cellWidth, (rowHeight - 1) / 2);
                }
                cellView1.setLayoutParams(cellLP1);
                cellView1.setGravity(cell.getGravity() | Gravity.BOTTOM);
                cellView1.setTextSize(cell.getFontSize());
                cellView1.setTextColor(cell.getColor());
                cellView1.setText(cell.getStringValue());
                cellView1.setLines(1);
                cellView1.setEllipsize(TextUtils.TruncateAt.END);

                cellView2.setLayoutParams(cellLP2);
                cellView2.setGravity(cell.getGravity() | Gravity.TOP);
                cellView2.setTextSize(cell.getFontSize() - 5);
                cellView2.setTextColor(Color.parseColor("#999999"));
                cellView2.setText(cell.getSubstringValue());
                cellView2.setLines(1);
                cellView2.setEllipsize(TextUtils.TruncateAt.END);

                if (j == 0) {
                    rowView.addView(cellView1);
                    rowView.addView(cellView2);
                } else {
                    rightRowView.addView(cellView1);
                    rightRowView.addView(cellView2);
                }
            } else if (cell.getType() == CellType.NUMBER) {
                // A negative percentage turns the cell red. The colour is stored on the cell, so
                // it also applies to any later rebuild of this row.
                if (cell.getUnit() != null && cell.getUnit().equals("%") && cell.getNumberValue().doubleValue() < 0) {
                    cell.setColor(Color.RED);
                }
                TextView cellView = new TextView(this.swipeActivity);
                RelativeLayout.LayoutParams cellLP = LayoutHelper.getLTLayoutParams(xOffset, 0, cellWidth, rowHeight - 1);
                cellView.setLayoutParams(cellLP);
                cellView.setGravity(cell.getGravity());
                cellView.setTextSize(cell.getFontSize());
                cellView.setTextColor(cell.getColor());
                String numberValueText;
                // Without a formatter, the number format is chosen in this order: plain amount,
                // amount with a unit suffix, unitless value, then any other unit.
                if (cell.getFormatter() == null) {
                    if (cell.isAmountFormat()) {
                        // Plain amounts use the divisor found above when the row is auto-unit, and
                        // Constants.WAN otherwise; the unit label itself goes on the IMAGE_STRING
                        // cell's text.
                        if (autoUnit) {
                            numberValueText = PBUtil.getAmountTextForAmountValue(cell.getNumberValue().doubleValue(), autoUnitDivide);
                        } else {
                            numberValueText = PBUtil.getAmountTextForAmountValue(cell.getNumberValue().doubleValue(), Constants.WAN);
                        }
                    } else if (cell.isAmountUnitFormat()) {
                        // The divisor and suffix are picked per cell from its own value. Values
                        // below Constants.WAN are shown undivided with no suffix.
                        if (cell.getNumberValue().doubleValue() >= Constants.YI) {
                        	numberValueText = PBUtil.getAmountTextForAmountValue(cell.getNumberValue().doubleValue(), Constants.YI) + "亿";
                        } else if (cell.getNumberValue().doubleValue() >= Constants.WAN) {
                        	numberValueText = PBUtil.getAmountTextForAmountValue(cell.getNumberValue().doubleValue(), Constants.WAN) + "万";
                        }  else {
                        	numberValueText = PBUtil.getAmountTextForAmountValue(cell.getNumberValue().doubleValue(), 1);
                        }
                    } else if (cell.getUnit() == null) {
                        numberValueText = PBUtil.getTextForValue(cell.getNumberValue().doubleValue());
                    } else {
                        numberValueText = PBUtil.getLikeTextForLikeValueNoPlus(cell.getNumberValue().doubleValue());
                    }
                } else {
                    // A custom formatter takes priority over all of the above; a cell with any
                    // unit then gets a percent sign appended.
                    numberValueText = cell.getFormatter().format(cell.getNumberValue().doubleValue());
                    if (cell.getUnit() != null) {
                        numberValueText += "%";
                    }
                }
                cellView.setText(numberValueText);

                if (j == 0) {
                    rowView.addView(cellView);
                } else {
                    rightRowView.addView(cellView);
                }
            } else if (cell.getType() == CellType.GOOD_IMAGE) {
                // The picture is a square 80% of the row height, centred across the cell with a
                // 10% top margin. With rowHeight 100 and cellWidth 150, it is 80 by 80 at x 35, y
                // 10.
                int wOffset = (int) (cellWidth - (this.rowHeight * 0.8)) / 2;
                ImageView imageView = new ImageView(this.swipeActivity);
                imageView.setLayoutParams(LayoutHelper.getLTLayoutParams(wOffset + xOffset, (int) (this.rowHeight * 0.1), (int) (this.rowHeight * 0.8), (int) (this.rowHeight * 0.8)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Picasso loads the image from the cell's string value, resized to the square, and
                // fills the view when it arrives.
                Picasso.with(getContext()).load(cell.getStringValue()).resize((int) (this.rowHeight * 0.8), (int) (this.rowHeight * 0.8)).centerCrop().into(imageView);
                if (j == 0) {
                    rowView.addView(imageView);
                } else {
                    rightRowView.addView(imageView);
                }
            } else if (cell.getType() == CellType.IMAGE_STRING) {
                RelativeLayout cellView = new RelativeLayout(this.swipeActivity);
                cellView.setLayoutParams(LayoutHelper.getLTLayoutParams(xOffset, 0, cellWidth, rowHeight - 1));

                // Icon and text start after the same left inset as plain strings, plus the cell's
                // offset. Each item placed moves this running x further right.
                wOffsetInTableRowElement = getImageStringOffset() + cell.getOffset();

                if (cell.getImageResid() != null) {
                    BitmapFactory.Options imageDims = PBUtil.getImageDimensions(this.swipeActivity.getResources(), cell.getImageResid());
                    int imageWidth = imageDims.outWidth;
                    int imageHeight = imageDims.outHeight;
                    View imageView;
                    // The jiantou icon is drawn half its width further in, and the text starts
                    // after twice its width plus 15. With an icon 20 wide from x 9, the icon sits
                    // at 19 and the text starts at 64. Other icons sit at 9, and the text starts
                    // at 44.
                    if (cell.getImageResid().intValue() == R.drawable.jiantou) {
                        imageView = LayoutHelper.createViewFromImage(this.swipeActivity, wOffsetInTableRowElement + imageWidth / 2, (rowHeight - 1 - imageHeight) / 2, imageWidth, imageHeight, cell.getImageResid());
                        wOffsetInTableRowElement += (imageWidth * 2 + 15);
                    } else {
                        imageView = LayoutHelper.createViewFromImage(this.swipeActivity, wOffsetInTableRowElement, (rowHeight - 1 - imageHeight) / 2, imageWidth, imageHeight, cell.getImageResid());
                        wOffsetInTableRowElement += (imageWidth + 15);
                    }
                    // A hidden icon is not added, but the space for it was already reserved, so
                    // the text keeps the same position.
                    if (!cell.isHidden()) {
                        cellView.addView(imageView);
                    }
                }
                TextView textView = LayoutHelper.createTextView(this.swipeActivity, wOffsetInTableRowElement, 0, cellWidth - wOffsetInTableRowElement, rowHeight - 1, cell.getColor(), cell.getFontSize());
                textView.setTextColor(cell.getColor());
                // In an auto-unit row, the label gains the unit suffix found for the row's
                // amounts; the suffix is empty if none was large enough.
                if (autoUnit) {
                    textView.setText(cell.getStringValue() + autoUnitString);
                } else {
                    textView.setText(cell.getStringValue());
                }
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                cellView.addView(textView);
                BitmapFactory.Options helpDims = PBUtil.getImageDimensions(this.swipeActivity.getResources(), R.drawable.help);
                // With a help document, the text is shrunk to its measured width, and a help
                // button is placed 6 pixels after it and vertically centred. Tapping the text or
                // the button opens the same help.
                if (cell.getHelpDocument() != null) {
                    OnClickListener helpListener = this.swipeActivity.getHelpButtonOnClickListener(cell.getHelpDocument());
                    textView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight - 1);
                    int textWidth = textView.getMeasuredWidth();
                    textView.setLayoutParams(LayoutHelper.getLTLayoutParams(wOffsetInTableRowElement, 0, textWidth, rowHeight - 1));
                    wOffsetInTableRowElement += (textWidth + 6);
                    textView.setOnClickListener(helpListener);
                    Button helpButton = new Button(this.swipeActivity);
                    helpButton.setLayoutParams(LayoutHelper.getLTLayoutParams(wOffsetInTableRowElement, (rowHeight - 1 - helpDims.outHeight) / 2, helpDims.outWidth, helpDims.outHeight));
                    helpButton.setBackgroundResource(R.drawable.help);
                    helpButton.setOnClickListener(helpListener);
                    cellView.addView(helpButton);
                }
                if (j == 0) {
                    rowView.addView(cellView);
                } else {
                    rightRowView.addView(cellView);
                }
            } else if (cell.getType() == CellType.IMAGE) {
                BitmapFactory.Options imageDims = PBUtil.getImageDimensions(this.swipeActivity.getResources(), cell.getImageResid());
                int imageWidth = imageDims.outWidth;
                int imageHeight = imageDims.outHeight;
                ImageView imageView = new ImageView(this.swipeActivity);
                imageView.setImageResource(cell.getImageResid());
                // LEFT places the image at the cell's offset, CENTER centres it in the column, and
                // any other gravity puts it against the column's right edge; all three are
                // vertically centred.
                if (cell.getGravity() == Gravity.LEFT) {
                    imageView.setLayoutParams(LayoutHelper.getLTLayoutParams(cell.getOffset() + xOffset, (rowHeight - 1 - imageHeight) / 2, imageWidth, imageHeight));
                } else if (cell.getGravity() == Gravity.CENTER) {
                    imageView.setLayoutParams(LayoutHelper.getLTLayoutParams(cell.getOffset() + xOffset + (cellWidth - imageWidth) / 2, (rowHeight - 1 - imageHeight) / 2, imageWidth, imageHeight));
                } else {
                    imageView.setLayoutParams(LayoutHelper.getLTLayoutParams(cell.getOffset() + xOffset + cellWidth - imageWidth, (rowHeight - 1 - imageHeight) / 2, imageWidth, imageHeight));
                }
                if (j == 0) {
                    rowView.addView(imageView);
                } else {
                    rightRowView.addView(imageView);
                }
            } else if (cell.getType() == CellType.BUTTON_IMAGE) {
                BitmapFactory.Options imageDims = PBUtil.getImageDimensions(this.swipeActivity.getResources(), cell.getImageResid());
                int imageWidth = imageDims.outWidth;
                int imageHeight = imageDims.outHeight;
                final Button button = new Button(this.swipeActivity);
                if (cell.getGravity() == Gravity.LEFT) {
                    button.setLayoutParams(LayoutHelper.getLTLayoutParams(cell.getOffset() + xOffset, (rowHeight - 1 - imageHeight) / 2, imageWidth, imageHeight));
                } else if (cell.getGravity() == Gravity.CENTER) {
                    button.setLayoutParams(LayoutHelper.getLTLayoutParams(cell.getOffset() + xOffset + (cellWidth - imageWidth) / 2, (rowHeight - 1 - imageHeight) / 2, imageWidth, imageHeight));
                } else {
                    button.setLayoutParams(LayoutHelper.getLTLayoutParams(cell.getOffset() + xOffset + cellWidth - imageWidth, (rowHeight - 1 - imageHeight) / 2, imageWidth, imageHeight));
                }
                button.setBackgroundResource(cell.getImageResid());
                // The click hands both the cell and the pressed button to the cell's listener.
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cell.getListener().onClick(cell, button);
                    }
                });
                if (j == 0) {
                    rowView.addView(button);
                } else {
                    rightRowView.addView(button);
                }
            }
            // Column 0 lives in the pinned layout, so only the columns after it advance the x
            // position inside the scrolling layout. With widths 200, 150 and 150, the second and
            // third cells sit at 0 and 150.
            if (j != 0) {
                xOffset += cellWidth;
            }
        }

        return rowView;
    }

    /**
     * Fixed left inset, in pixels, for text in the first column and for image-and-text cells.
     */
    public int getImageStringOffset() {
        return 9;
    }

    /**
     * Turns a y position into a row index and passes it to the row listener; nothing happens while
     * the list has no children. With first visible position 10, a top child at -30, rowHeight 80
     * and y 100, (100 + 30) / 80 = 1, so row 11 is reported.
     */
    public void clickRowAtY(float y) {
        View c = this.contentView.getChildAt(0);
        if (c != null) {
            int top = c.getTop();
            // The top of the first child may be negative when it is partly scrolled off, so y is
            // measured from that top before dividing by the fixed row height.
            int row = this.contentView.getFirstVisiblePosition() + (int)((y - top) / this.rowHeight);
            tableRowOnClickListener.onClick(row);
        }
    }
}
