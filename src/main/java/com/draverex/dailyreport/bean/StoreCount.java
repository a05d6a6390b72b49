package com.draverex.dailyreport.bean;

/**
 * 实体类：门店数量
 * 逻辑主键:时间
 * 
 */
public class StoreCount {
	/**
	 * Store counts for one summary type. The counts are boxed Longs, so each may be null rather
	 * than 0.
	 */
	private String sumType;
	private Long total;
	private Long self;
	private Long join;
	private Long union;
	/**
	 * @return the sumType
	 */
	public String getSumType() {
		// Time grouping these counts are summed under. It acts as the logical key.
		return sumType;
	}
	/**
	 * @param sumType the sumType to set
	 */
	public void setSumType(String sumType) {
		this.sumType = sumType;
	}
	/**
	 * @return the total
	 */
	public Long getTotal() {
		// Total count. Nothing here forces it to equal self + join + union.
		return total;
	}
	/**
	 * @param total the total to set
	 */
	public void setTotal(Long total) {
		this.total = total;
	}
	/**
	 * @return the self
	 */
	public Long getSelf() {
		return self;
	}
	/**
	 * @param self the self to set
	 */
	public void setSelf(Long self) {
		this.self = self;
	}
	/**
	 * @return the join
	 */
	public Long getJoin() {
		return join;
	}
	/**
	 * @param join the join to set
	 */
	public void setJoin(Long join) {
		this.join = join;
	}
	/**
	 * @return the union
	 */
	public Long getUnion() {
		return union;
	}
	/**
	 * @param union the union to set
	 */
	public void setUnion(Long union) {
		this.union = union;
	}
	
	

}
