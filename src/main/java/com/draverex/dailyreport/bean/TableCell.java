/*
 * Describes one cell of a report table: its content kind (a CellType), the text, number or image
 * it shows, and how it is drawn (colour, font size, alignment, line count, unit and amount-format
 * flags). Each constructor fixes the kind from its argument list. The chainable methods return
 * this, so display options can follow construction in one expression, e.g. new
 * TableCell(12.5).unit("%").color("#FF0000"). A button-image cell also carries a click listener
 * and a reference object. The class only stores these values; it neither formats nor draws
 * anything.
 */
package com.draverex.dailyreport.bean;

import android.graphics.Color;
import android.view.Gravity;

import com.draverex.dailyreport.callback.TableCellOnClickListener;
import com.draverex.dailyreport.enumeration.CellType;

import java.text.NumberFormat;

/**
 * 描述 : 表格单元格
 */
public class TableCell {
	/**
	 * 单元格类型
	 */
	private CellType type;
	/**
	 * 单元格内容类型为字符
	 */
	private String stringValue;
	/**
	 * 单元格内容类型为字符 (副串）
	 */
	private String substringValue;
	/**
	 * 单元格内容类型为数字
	 */
	private Number numberValue;
	private int offset;
	/**
	 * 单位
	 */
	private String unit;
	
	/**
	 * Default text colour, parsed per instance and replaced by either color method or setColor.
	 */
	private int color = Color.parseColor("#030303");
	/**
	 * Null unless setFormatter is called; no method in this class reads it.
	 */
	private NumberFormat formatter;
	/**
	 * 是否按金额格式化
	 */
	private boolean amountFormat;

	/**
	 * Set only by the button-image constructor or setListener, so other cell kinds keep it null.
	 */
	private TableCellOnClickListener listener;
	/*
	 * 对应的引用对象
	 */
	private Object refObj; 
	
	/**
	 * 帮助说明文档
	 */
	private String helpDocument;
	
	/**
	 * 字号
	 */
	private Integer fontSize;
	
	/**
	 * 对齐方式 Gravity.CENTER
	 */
	private int gravity = Gravity.CENTER;
	
	/**
	 * 图片资源
	 */
	private Integer imageResid;
	
	/**
	 * 是否隐藏单元
	 */
	private boolean hidden;
	
	/**
	 * 表格行数
	 */
	private int lines = 1;
	
	/**
	 * 单元格是否可以智能选择单位
	 */
	private boolean autoUnit;
	
	/**
	 * 是否需要格式化金额单位
	 */
	private boolean amountUnitFormat;
	
	public TableCell(String stringValue){
		type = CellType.STRING;
		this.stringValue = stringValue;
	}
	
	/**
	 * The boolean is never read: it only picks this overload over TableCell(String, String),
	 * making the string an image path of kind GOOD_IMAGE.
	 */
	public TableCell(String imagePath, boolean isGoodImage){
		this.stringValue = imagePath;
		type = CellType.GOOD_IMAGE;
	}
	
	public TableCell(String stringValue,String substringValue){
		type = CellType.STRING_AND_SUBSTRING;
		this.stringValue = stringValue;
		this.substringValue = substringValue;
	}
	
	public TableCell(String stringValue, Integer imageResid){
		type = CellType.IMAGE_STRING;
		this.stringValue = stringValue;
		this.imageResid = imageResid;
	}
	
	public TableCell(Number numberValue){
		type = CellType.NUMBER;
		// Double.equals treats NaN as equal to NaN, so a Double NaN is replaced; a Float NaN is a
		// different class and is kept as is. A null argument throws NullPointerException at this
		// call.
		if(numberValue.equals(Double.NaN)){
			// Stores Integer 0, so getNumberValue then returns an Integer rather than a Double.
			this.numberValue = 0;
		}else{
			this.numberValue = numberValue;
		}
	}
	
	public TableCell(Integer imageResid, Object refObj, TableCellOnClickListener listener){
		type = CellType.BUTTON_IMAGE;
		this.imageResid = imageResid;
		this.listener = listener;
		this.refObj = refObj;
	}
	
	/**
	 * The flag is ignored and only selects this overload; the cell kind becomes IMAGE.
	 */
	public TableCell(Integer imageResid, boolean none){
		type = CellType.IMAGE;
		this.imageResid = imageResid;
	}
	public TableCell offset(int offset){
		this.offset = offset;
		return this;
	}
	
	public TableCell color(int color){
		this.color = color;
		return this;
	}
	
	/**
	 * Color.parseColor throws IllegalArgumentException on a colour string it does not recognise,
	 * and the old colour stays in place.
	 */
	public TableCell color(String color){
		this.color = Color.parseColor(color);
		return this;
	}
	
	public TableCell helpDocument(String helpDocument){
		this.helpDocument = helpDocument;
		return this;
	}
	
	public TableCell amountFormat(boolean amountFormat){
		this.amountFormat = amountFormat;
		return this;
	}
	/**
	 * 设置单位
	 * @param unit
	 * @return
	 */
	public TableCell unit(String unit){
		this.unit = unit;
		return this;
	}
	
	public TableCell gravity(int gravity){
		this.gravity = gravity;
		return this;
	}
	
	/**
	 * 设置字号
	 * @param fontSize
	 * @return
	 */
	public TableCell fontSize(int fontSize){
		this.fontSize = fontSize;
		return this;
	}
	
	/**
	 * 设置是否隐藏
	 * @param hidden
	 * @return
	 */
	public TableCell hidden(boolean hidden){
		this.hidden = hidden;
		return this;
	}
	/**
	 * 设置自动自动金额单位
	 * @param autoUnit
	 * @return
	 */
	public TableCell autoUnit(boolean autoUnit){
		this.autoUnit = autoUnit;
		return this;
	}
	
	/**
	 * 设置金额单位格式化
	 * @param amountUnitFormat
	 * @return
	 */
	public TableCell amountUnitFormat(boolean amountUnitFormat){
		this.amountUnitFormat = amountUnitFormat;
		return this;
	}
	
	public String getStringValue() {
		return stringValue;
	}
	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}
	public String getSubstringValue() {
		return substringValue;
	}
	public void setSubstringValue(String substringValue) {
		this.substringValue = substringValue;
	}
	public Number getNumberValue() {
		return numberValue;
	}

	public void setNumberValue(Long numberValue) {
		this.numberValue = numberValue;
	}
	
	public void setNumberValue(Integer numberValue) {
		this.numberValue = numberValue;
	}
	
	/**
	 * Like the Number constructor, this turns NaN into Integer 0; a null Double throws
	 * NullPointerException when doubleValue is called.
	 */
	public void setNumberValue(Double numberValue) {
		if(Double.isNaN(numberValue.doubleValue())){
			this.numberValue = 0;
		}else{
			this.numberValue = numberValue;
		}
	}
	
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public CellType getType() {
		return type;
	}
	/**
	 * Changing the kind does not clear fields set for the old kind, such as imageResid,
	 * substringValue or listener.
	 */
	public void setType(CellType type) {
		this.type = type;
	}
	public Integer getFontSize() {
		return fontSize;
	}
	public void setFontSize(Integer fontSize) {
		this.fontSize = fontSize;
	}
	public int getGravity() {
		return gravity;
	}
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}
	public Integer getImageResid() {
		return imageResid;
	}
	public void setImageResid(Integer imageResid) {
		this.imageResid = imageResid;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public NumberFormat getFormatter() {
		return formatter;
	}
	public void setFormatter(NumberFormat formatter) {
		this.formatter = formatter;
	}
	public boolean isHidden() {
		return hidden;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public String getHelpDocument() {
		return helpDocument;
	}
	
	public void setHelpDocument(String helpDocument) {
		this.helpDocument = helpDocument;
	}
	
	public boolean isAmountFormat() {
		return amountFormat;
	}
	
	public void setAmountFormat(boolean amountFormat) {
		this.amountFormat = amountFormat;
	}
	
	public TableCellOnClickListener getListener() {
		return listener;
	}
	
	public void setListener(TableCellOnClickListener listener) {
		this.listener = listener;
	}
	
	public Object getRefObj() {
		return refObj;
	}
	public void setRefObj(Object refObj) {
		this.refObj = refObj;
	}
	public boolean isAmountUnitFormat() {
		return amountUnitFormat;
	}
	public void setAmountUnitFormat(boolean amountUnitFormat) {
		this.amountUnitFormat = amountUnitFormat;
	}
	public boolean isAutoUnit() {
		return autoUnit;
	}
	public void setAutoUnit(boolean autoUnit) {
		this.autoUnit = autoUnit;
	}
	/**
	 * Unlike the Double overload, this stores NaN unchanged; the overload is chosen by the
	 * argument's static type, so a Double held in a Number variable skips the NaN check.
	 */
	public void setNumberValue(Number numberValue) {
		this.numberValue = numberValue;
	}

	public int getLines() {
		return lines;
	}

	public void setLines(int lines) {
		this.lines = lines;
	}

}
