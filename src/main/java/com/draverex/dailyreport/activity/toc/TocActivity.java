/*
 * Shows one TOC store report inside a SwipeActivity, picked by the "index" intent extra as one of
 * DML_VIEW, DM_STORE_VIEW, DM_PRODUCT_VIEW, DHSH_VIEW or KCZZ_VIEW. loadView builds the header and
 * any page tabs, then sends a ChartRequest or TocRequest with this activity as the HttpCallback.
 * success() takes the reply by URL, stores it, adds band tabs and bottom tabs, and renders the
 * first band. Later tab clicks change selectedBand, selectedProductType or selectedChannel and
 * redraw. Charts are drawn by filling an asset HTML template into a WebView; tables are drawn by
 * rebuilding a TableView.
 */
package com.draverex.dailyreport.activity.toc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Chart;
import com.draverex.dailyreport.bean.Dhsh;
import com.draverex.dailyreport.bean.DmProduct;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.bean.Toc;
import com.draverex.dailyreport.bean.TocProduct;
import com.draverex.dailyreport.callback.BottomTabViewOnClickListener;
import com.draverex.dailyreport.callback.TableRowOnClickListener;
import com.draverex.dailyreport.callback.TopTabViewOnClickListener;
import com.draverex.dailyreport.comp.ChannelComparator;
import com.draverex.dailyreport.comp.ProductTypeComparator;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.ChartRequest;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.TocRequest;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.view.BottomTabView;
import com.draverex.dailyreport.view.TableView;
import com.draverex.dailyreport.view.TopTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TocActivity extends SwipeActivity implements HttpCallback,
		TopTabViewOnClickListener, BottomTabViewOnClickListener, TableRowOnClickListener {

	/**
	 * Band name to chart string, read by updateChart. success() replaces the whole map with
	 * chart.getChartMap() for every view except DM_STORE_VIEW.
	 */
	private Map<String, String> chartMap = new HashMap<String, String>();
	
	/**
	 * Used only in DM_STORE_VIEW: band, then channel, then chart string. It is filled in success()
	 * and read on each band or channel click.
	 */
	private Map<String, Map<String, String>> storeChartMap = new HashMap<String, Map<String, String>>();
	
	private String chartTypes;	// chart类型
	
	private WebView chartView;	// 图表

	/**
	 * Name of the asset template that updateMap and updateChart fill. It is set only for DML_VIEW,
	 * DM_STORE_VIEW and KCZZ_VIEW.
	 */
	private String htmlName;
	/**
	 * Chart string shown last in DM_STORE_VIEW. It is kept in a field so that nativeBackToChina
	 * can redraw it without looking it up again.
	 */
	private String map;
	
	/**
	 * Set by the "/dhsh.do" reply. updateDhshTable reads it, so the table can only be built after
	 * that reply arrives.
	 */
	private Dhsh dhsh;
	/**
	 * Set by the "/dmProduct.do" reply. It is the source for the product-type lists and for
	 * updateDmProductTable.
	 */
	private DmProduct dmProduct;
	
	/**
	 * Bottom row of tabs: product types in DM_PRODUCT_VIEW, channels in DM_STORE_VIEW. It is
	 * removed and rebuilt whenever the band changes.
	 */
	private BottomTabView bottomTab;
	
	private String selectedBand;	// 所选波段
	private String selectedProductType;	// 所选产品类型
	private String selectedChannel; // 所选渠道
	
	/**
	 * Products in the same order as the rows of the current product table. onClick(int) uses a row
	 * index to pick from it, so it is cleared and refilled together with the table.
	 */
	private List<TocProduct> tocProducts = new ArrayList<TocProduct>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取入口事件
		Intent intent = getIntent();
		// If the "index" extra is missing, the activity opens as DML_VIEW.
		index = ViewType.toViewType(intent.getIntExtra("index",
				ViewType.DML_VIEW.getIndex()));
	}

	/*
	 * (non-Javadoc)
	 * @see com.draverex.dailyreport.activity.SwipeActivity#loadView()
	 */
	@Override
	protected void loadView() {
		super.loadView();

		// Top edge of the chart WebView. DML_VIEW and DM_STORE_VIEW leave room for two tab rows:
		// page tabs at getDailyViewHeight() and band tabs one tab height lower. KCZZ_VIEW has no
		// tabs, so its chart starts right below the daily view.
		int y = 0;
		if (index == ViewType.DML_VIEW || index == ViewType.DM_STORE_VIEW || index == ViewType.DM_PRODUCT_VIEW) {
			dailyView = createDailyView(R.drawable.tab_dml, "断码率-TOC店");
			contentView.addView(dailyView);
			// 添加Tab
			List<String> tabs = new ArrayList<String>();
			tabs.add("断码指数");
			tabs.add("断码店分布");
			tabs.add("断码商品");
			if (index == ViewType.DML_VIEW) {
				selectedTab = "断码指数";
				y = getDailyViewHeight() + 2 * getTopTabHeight();
				chartTypes = "dml";
				htmlName = "dml.html";
			} else if (index == ViewType.DM_STORE_VIEW) {
				y = getDailyViewHeight() + 2 * getTopTabHeight();
				chartTypes = "dmstore";
				htmlName = "dmstore.html";
				selectedTab = "断码店分布";
			} else {
				// DM_PRODUCT_VIEW sets no chart type or template, because it shows a table and not
				// a WebView.
				selectedTab = "断码商品";
			}
			TopTabView tabView = new TopTabView(this, tabs, this, selectedTab,
					getBrandColorStr(), getScreenWidth(), getTopTabHeight());
			tabView.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
					getDailyViewHeight(), ViewGroup.LayoutParams.MATCH_PARENT,
					getTopTabHeight()));
			contentView.addView(tabView);
		} else if (index == ViewType.DHSH_VIEW) {
			// DHSH_VIEW gets no page tabs. Its band tabs are added in success() at
			// getDailyViewHeight().
			dailyView = createDailyView(R.drawable.tab_dhsh, "多货少货-TOC店");
			contentView.addView(dailyView);
		} else if (index == ViewType.KCZZ_VIEW) {
			dailyView = createDailyView(R.drawable.tab_kczz, "库存周转-TOC自营店");
			contentView.addView(dailyView);
			y = getDailyViewHeight();
			chartTypes = "kczz";
			htmlName = "kczz.html";
		}
		
		// DML_VIEW and KCZZ_VIEW use getWebView. DM_STORE_VIEW uses getPureWebView with a "Pb"
		// JavaScript bridge, so the page can call nativeBackToChina.
		if (index == ViewType.DML_VIEW || index == ViewType.KCZZ_VIEW) {
			chartView = getWebView();
			chartView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, y,
					ViewGroup.LayoutParams.MATCH_PARENT, getContentViewHeight()
							- y));
			contentView.addView(chartView);
			
			ChartRequest.load(brand, dateType, chartTypes, this);
		} else if (index == ViewType.DM_STORE_VIEW) {
			chartView = getPureWebView();
			chartView.addJavascriptInterface(this, "Pb");
			// One more tab height is subtracted here to leave room for the channel tabs that
			// success() places at the bottom of the content view.
			chartView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, y,
					ViewGroup.LayoutParams.MATCH_PARENT, getContentViewHeight()
							- y - getTopTabHeight()));
			contentView.addView(chartView);
			
			ChartRequest.load(brand, dateType, chartTypes, this);
		} else if (index == ViewType.DHSH_VIEW) {
			// These replies come back through success() with the URL "/dhsh.do" or
			// "/dmProduct.do".
			TocRequest.dhsh(brand, dateType, this);
		} else if (index == ViewType.DM_PRODUCT_VIEW) {
			TocRequest.dmProduct(brand, this);
		}
	}
	
	/**
	 * Called from the store map page through the "Pb" bridge. WebView runs bridge calls off the UI
	 * thread, so the redraw is posted with runOnUiThread. It reloads the stored map chart for the
	 * current band and channel.
	 */
	@JavascriptInterface
	public void nativeBackToChina() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateMap(map);
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see com.draverex.dailyreport.callback.TopTabViewOnClickListener#onClick(java.lang.String)
	 */
	@Override
	public void onClick(String tab) {
		// This one listener serves both the page-tab row and the band-tab row. The three page
		// labels start a fresh TocActivity with a different index and no transition animation.
		// Tapping the page that is already shown does nothing.
		Intent intent = new Intent(this, TocActivity.class);
		intent.putExtra("brand", brand);
		if (tab.equals("断码指数")) {
			if (index != ViewType.DML_VIEW) {
				intent.putExtra("index", ViewType.DML_VIEW.getIndex());
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		} else if (tab.equals("断码店分布")) {
			if (index != ViewType.DM_STORE_VIEW) {
				intent.putExtra("index", ViewType.DM_STORE_VIEW.getIndex());
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		} else if (tab.equals("断码商品")) {
			if (index != ViewType.DM_PRODUCT_VIEW) {
				intent.putExtra("index", ViewType.DM_PRODUCT_VIEW.getIndex());
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		} else {
			// Any label other than the three page names is taken as a band name.
			selectedTab = tab;
			if (index == ViewType.DML_VIEW || index == ViewType.KCZZ_VIEW) {
				updateChart(tab);
			} else if (index == ViewType.DHSH_VIEW) {
				updateDhshTable(tab);
			} else if (index == ViewType.DM_PRODUCT_VIEW) {
				// Collects the distinct product types of the new band and sorts them with
				// ProductTypeComparator. If the band has no product types, the list is empty and
				// get(0) throws.
				selectedBand = tab;
				List<String> productTypes = new ArrayList<String>();
				Set<String> ptSet = new HashSet<String>();
				for (TocProduct tp : dmProduct.getTocProducts()) {
					if (tp.getBand().equals(selectedBand)) {
						ptSet.add(tp.getProductType());
					}
				}
				productTypes.addAll(ptSet);
				Collections.sort(productTypes, new ProductTypeComparator());
				// 若是已有的产品类型，则不更改选择的产品类型
				if (!productTypes.contains(selectedProductType)) {
					selectedProductType = productTypes.get(0);
				}
				// The bottom tab is replaced on every band click.
				contentView.removeView(bottomTab);
				bottomTab = new BottomTabView(this, productTypes, this, selectedProductType, 
						getBrandColorStr(), getScreenWidth(), getTopTabHeight());
				bottomTab.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
						getContentViewHeight() - getTopTabHeight(), 
						ViewGroup.LayoutParams.MATCH_PARENT, getTopTabHeight()));
				contentView.addView(bottomTab);
				updateDmProductTable(selectedBand);
			} else if (index == ViewType.DM_STORE_VIEW) {
				// Rebuilds the channel tabs for the new band. If the band still has the current
				// selectedChannel, that channel stays selected. Otherwise the first sorted channel
				// is highlighted and drawn, while selectedChannel keeps its old value. A band
				// missing from storeChartMap leaves channelMap null, and the keySet call then
				// throws.
				selectedBand = tab;
				Map<String, String> channelMap = storeChartMap.get(selectedBand);
				contentView.removeView(bottomTab);
				List<String> channels = new ArrayList<String>();
				channels.addAll(channelMap.keySet());
				Collections.sort(channels, new ChannelComparator());
				if (!channelMap.containsKey(selectedChannel)) {
					bottomTab = new BottomTabView(this, channels, this, channels.get(0),
							getBrandColorStr(), getScreenWidth(), getTopTabHeight());
					map = storeChartMap.get(selectedBand).get(channels.get(0));
				} else {
					bottomTab = new BottomTabView(this, channels, this, selectedChannel,
							getBrandColorStr(), getScreenWidth(), getTopTabHeight());
					map = storeChartMap.get(selectedBand).get(selectedChannel);
				}
				bottomTab.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
						getContentViewHeight() - getTopTabHeight(), 
						ViewGroup.LayoutParams.MATCH_PARENT, getTopTabHeight()));
				contentView.addView(bottomTab);
				updateMap(map);
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.draverex.dailyreport.callback.BottomTabViewOnClickListener#onBottomTabClick(java.lang.String)
	 */
	@Override
	public void onBottomTabClick(String tab) {
		// In DM_PRODUCT_VIEW a bottom tab is a product type. In any other view it is read as a
		// channel of selectedBand in storeChartMap.
		if (index == ViewType.DM_PRODUCT_VIEW) {
			selectedProductType = tab;
			updateDmProductTable(selectedBand);
		} else {
			selectedChannel = tab;
			map = storeChartMap.get(selectedBand).get(selectedChannel);
			updateMap(map);
		}
	}
	
	private void updateMap(String chart) {
		String html = getAssetFileContent(htmlName);
		html = html.replace("$charts", chart);
		chartView.loadDataWithBaseURL("file:///android_asset/",
				html, "text/html", "UTF-8", null);
	}
	
	/**
	 * 加载并显示图表
	 * @param band 所选波段
	 */
	private void updateChart(String band) {
		// If the band has no entry in chartMap, chart is null, and the replace call throws.
		String chart  = chartMap.get(band);
		String html = getAssetFileContent(htmlName);
		html = html.replace("$charts", chart);
		chartView.loadDataWithBaseURL("file:///android_asset/",
				html, "text/html", "UTF-8", null);
	}
	
	/**
	 * Builds the product table for a band, keeping only products whose type equals
	 * selectedProductType. The column weights 1.5, 2, 4.5, 2, 3 and 2 add up to 15, so the table
	 * spans the screen; on a 1080-pixel screen the widths are 108, 144, 324, 144, 216 and 144.
	 */
	private void updateDmProductTable(String band) {
		if (tableView != null) {
			contentView.removeView(tableView);
		}
		List<TableHeader> headers = new ArrayList<TableHeader>();
		List<List<TableCell>> datas  = new ArrayList<List<TableCell>>();
		headers.add(new TableHeader("#", (1.5 * getScreenWidth() / 15)));
		headers.add(new TableHeader("图片", (2 * getScreenWidth() / 15)));
		headers.add(new TableHeader("品名", (4.5 * getScreenWidth() / 15)));
		headers.add(new TableHeader("零售(件)", (2 * getScreenWidth() / 15)));
		headers.add(new TableHeader("已配店数", (3 * getScreenWidth() / 15)));
		headers.add(new TableHeader("断码率", (2 * getScreenWidth() / 15)));
		tocProducts.clear();
		int j = 1;
		for (TocProduct tp : dmProduct.getTocProducts()) {
			if (tp.getBand().equals(band) && tp.getProductType().equals(selectedProductType)) {
				List<TableCell> ds = new ArrayList<TableCell>();
				datas.add(ds);
				// The first three rows show rank badge drawables; from the fourth row on, the rank
				// is shown as text.
				if (j == 1) {
					ds.add(new TableCell(R.drawable.rank_1, true));
				} else if (j == 2) {
					ds.add(new TableCell(R.drawable.rank_2, true));
				} else if (j == 3) {
					ds.add(new TableCell(R.drawable.rank_3, true));
				} else {
					ds.add(new TableCell(j + ""));
				}
				ds.add(new TableCell(tp.getPicture1(), true));
				ds.add(new TableCell(tp.getProductName(), tp.getProductValue()).gravity(Gravity.LEFT | Gravity.CENTER_VERTICAL));
				ds.add(new TableCell(tp.getRetailNum()));
				ds.add(new TableCell(tp.getStoreNum()));
				ds.add(new TableCell(tp.getRate()).unit("%"));
				tocProducts.add(tp);
				j++;
			}
		}
		// Three tab heights are taken off the table height: page tabs, band tabs and the bottom
		// product-type tabs. The table starts below the first two of these rows.
		tableView = new TableView(this, brand, index, getScreenWidth(), 
				getTableHeight() - 3 * getTopTabHeight(),
				getRowHeight(), getTableHeaderHeight(), headers, datas);
		tableView.setLayoutParams(LayoutHelper
				.getLTLayoutParams(0, getDailyViewHeight() + 2 * getTopTabHeight(),
						ViewGroup.LayoutParams.MATCH_PARENT, getTableHeight() - 3 * getTopTabHeight()));
		contentView.addView(tableView);
	}
	
	/**
	 * Builds a five-row table for one band: a fixed label column, then one column per channel. The
	 * label column takes 3/7 of the width, and the other 4/7 is split evenly among the channels.
	 * On a 1050-pixel screen with three channels, that gives 450 for the labels and 200 for each
	 * channel.
	 */
	private void updateDhshTable(String band) {
		if (tableView != null) {
			contentView.removeView(tableView);
		}
		List<TableHeader> headers = new ArrayList<TableHeader>();
		List<List<TableCell>> datas  = new ArrayList<List<TableCell>>();
		headers.add(new TableHeader("", (3 * getScreenWidth() / 7)));
		for (String channel : dhsh.getChannels()) {
			headers.add(new TableHeader(channel, 
					(4 * getScreenWidth() / 7) / dhsh.getChannels().size()));
		}
		List<TableCell> fullNums = new ArrayList<TableCell>();
		fullNums.add(new TableCell("多货数", R.drawable.full_num).helpDocument("多货少货-多货数"));
		datas.add(fullNums);
		List<TableCell> shortNums = new ArrayList<TableCell>();
		shortNums.add(new TableCell("少货数", R.drawable.short_num).helpDocument("多货少货-少货数"));
		datas.add(shortNums);
		List<TableCell> preinNums = new ArrayList<TableCell>();
		preinNums.add(new TableCell("在途数", R.drawable.prein_num).helpDocument("多货少货-在途数"));
		datas.add(preinNums);
		List<TableCell> warehouseNums = new ArrayList<TableCell>();
		warehouseNums.add(new TableCell("总仓数", R.drawable.warehouse_num).helpDocument("多货少货-总仓数"));
		datas.add(warehouseNums);
		List<TableCell> lostAmounts = new ArrayList<TableCell>();
		lostAmounts.add(new TableCell("缺口数", R.drawable.lost_num).helpDocument("多货少货-缺口数"));
		datas.add(lostAmounts);
		
		// Each Toc of the band adds one cell to each of the five rows, so the cell columns follow
		// the order of dhsh.getTocs().
		for (Toc toc : dhsh.getTocs()) {
			if (toc.getBand().equals(band)) {
				fullNums.add(new TableCell(toc.getFullNum()));
				shortNums.add(new TableCell(toc.getShortNum()));
				preinNums.add(new TableCell(toc.getPreinNum()));
				warehouseNums.add(new TableCell(toc.getWarehouseNum()));
				// A negative lost amount is shown as "-".
				if (toc.getLostAmount() < 0) {
					lostAmounts.add(new TableCell("-"));
				} else {
					lostAmounts.add(new TableCell(toc.getLostAmount()));
				}
			}
		}
		
		// Only one tab row, the band tabs, sits above this table, so only one tab height is
		// subtracted.
		tableView = new TableView(this, brand, index, getScreenWidth(), 
				getTableHeight() - getTopTabHeight(),
				getRowHeight(), getTableHeaderHeight(), headers, datas);
		tableView.setLayoutParams(LayoutHelper
				.getLTLayoutParams(0, getDailyViewHeight() + getTopTabHeight(),
						ViewGroup.LayoutParams.MATCH_PARENT, getTableHeight() - getTopTabHeight()));
		contentView.addView(tableView);
	}
	
	@Override
	public void success(String url, Object data) {
		// Any exception in this branch, such as a failed cast or a missing band or channel entry,
		// is logged under "DRAVEREX". The screen is then left without a chart.
		if (url.equals("/chart.do")) {
			try {
				Chart chart = (Chart) data;
				List<String> bands = chart.getBands();
				List<String> channels = new ArrayList<String>();
				// For DM_STORE_VIEW the channel list comes from the first band only. It is sorted
				// with ChannelComparator, and its first entry becomes selectedChannel.
				if (index == ViewType.DM_STORE_VIEW) {
					if (bands.size() > 0) {
						channels.addAll(chart.getTwoDimChartMap().get(bands.get(0)).keySet());
					}
					Collections.sort(channels, new ChannelComparator());
					if (channels.size() > 0) {
						selectedChannel = channels.get(0);
					}
				} else {
					chartMap = chart.getChartMap();
				}
				// The band tabs are placed below the page tabs, and the first band's chart is
				// shown at once.
				if (index == ViewType.DML_VIEW) {
					if (bands.size() > 0) {
						TopTabView bandTab = new TopTabView(this, bands, this, bands.get(0),
								getBrandColorStr(), getScreenWidth(), getTopTabHeight());
						bandTab.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 
								getDailyViewHeight() + getTopTabHeight(),
								ViewGroup.LayoutParams.MATCH_PARENT, getTopTabHeight()));
						contentView.addView(bandTab);
						updateChart(bands.get(0));
					}
				} else if (index == ViewType.DM_STORE_VIEW) {
					// The order here matters: storeChartMap and selectedBand must be set before
					// the map lookup, and the lookup must happen before the posted updateMap reads
					// the map field.
					if (bands.size() > 0) {
						storeChartMap = chart.getTwoDimChartMap();
						bottomTab = new BottomTabView(this, channels, this, selectedChannel,
								getBrandColorStr(), getScreenWidth(), getTopTabHeight());
						bottomTab.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
								getContentViewHeight() - getTopTabHeight(), 
								ViewGroup.LayoutParams.MATCH_PARENT, getTopTabHeight()));
						contentView.addView(bottomTab);
                        selectedBand = bands.get(0);
                        TopTabView bandTab = new TopTabView(this, bands, this, selectedBand,
                                getBrandColorStr(), getScreenWidth(), getTopTabHeight());
                        bandTab.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 
                                getDailyViewHeight() + getTopTabHeight(),
                                ViewGroup.LayoutParams.MATCH_PARENT, getTopTabHeight()));
                        contentView.addView(bandTab);
						map = storeChartMap.get(selectedBand).get(selectedChannel);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateMap(map);
							}
						});
					}
				} else if (index == ViewType.DHSH_VIEW) {
					if (bands.size() > 0) {
						TopTabView bandTab = new TopTabView(this, bands, this, bands.get(0),
								getBrandColorStr(), getScreenWidth(), getTopTabHeight());
						bandTab.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 
								getDailyViewHeight(),
								ViewGroup.LayoutParams.MATCH_PARENT, getTopTabHeight()));
						contentView.addView(bandTab);
						updateChart(bands.get(0));
					}
				} else if (index == ViewType.KCZZ_VIEW) {
					// KCZZ_VIEW has no band tabs and always shows the chartMap entry with the
					// fixed key "店&仓".
					updateChart("店&仓");
				}
			} catch (Exception e) {
				Log.e("DRAVEREX", "chart", e);
			}
		} else if (url.equals("/dhsh.do")) {
			// The reply is kept in a field so that later band clicks can rebuild the table from
			// it.
			dhsh = (Dhsh) data;
			List<String> bands = dhsh.getBands();
			if (bands.size() > 0) {
				TopTabView tabView = new TopTabView(this, bands, this, bands.get(0), 
						getBrandColorStr(), getScreenWidth(), getTopTabHeight());
				tabView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight(), 
						ViewGroup.LayoutParams.MATCH_PARENT, getTopTabHeight()));
				contentView.addView(tabView);
				updateDhshTable(bands.get(0));
			}
		} else if (url.equals("/dmProduct.do")) {
			// Sets the starting selection the same way a band click does: the first band, then the
			// first sorted product type of that band. It then adds the bottom tabs, adds the band
			// tabs below the page tabs, and builds the table.
			dmProduct = (DmProduct) data;
			List<String> bands = dmProduct.getBands();
			if (bands.size() > 0) {
				selectedBand = bands.get(0);
				List<String> productTypes = new ArrayList<String>();
				Set<String> ptSet = new HashSet<String>();
				for (TocProduct tp : dmProduct.getTocProducts()) {
					if (tp.getBand().equals(selectedBand)) {
						ptSet.add(tp.getProductType());
					}
				}
				productTypes.addAll(ptSet);
				Collections.sort(productTypes, new ProductTypeComparator());
				selectedProductType = productTypes.get(0);
				bottomTab = new BottomTabView(this, productTypes, this, selectedProductType, 
						getBrandColorStr(), getScreenWidth(), getTopTabHeight());
				bottomTab.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
						getContentViewHeight() - getTopTabHeight(), 
						ViewGroup.LayoutParams.MATCH_PARENT, getTopTabHeight()));
				contentView.addView(bottomTab);
				TopTabView tabView = new TopTabView(this, bands, this, bands.get(0), 
						getBrandColorStr(), getScreenWidth(), getTopTabHeight());
				tabView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 
						getDailyViewHeight() + getTopTabHeight(), 
						ViewGroup.LayoutParams.MATCH_PARENT, getTopTabHeight()));
				contentView.addView(tabView);
				updateDmProductTable(bands.get(0));
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.draverex.dailyreport.callback.TableRowOnClickListener#onClick(int)
	 */
	@Override
	public void onClick(int row) {
		// Only the product table responds to row taps. The row index picks from tocProducts, which
		// lines up with the rows built in updateDmProductTable.
		if (index == ViewType.DM_PRODUCT_VIEW) {
			Intent intent = new Intent(this, TocProductInvActivity.class);
			// Sets the reloadView flag inherited from SwipeActivity to false before opening the
			// product inventory screen.
			reloadView = false;
			intent.putExtra("brand", brand);
			intent.putExtra("productColorNo", tocProducts.get(row).getProductColorNo());
			intent.putExtra("productValue", tocProducts.get(row).getProductValue());
			startActivity(intent);
		}
	}

	@Override
	public int getTableRowYOffset() {
		// Returns the screen y of the first table row by adding the status bar, title bar, daily
		// view, table header and one tab row.
		return getStatusBarHeight() + getTitleBarHeight() + getDailyViewHeight() +
			getTableHeaderHeight() + getTopTabHeight();
	}
}
