package cn.teltenor.in.android.model;

/**
 * Highest ids and counts for each message kind, pm, sm, rm and gm, plus a feed count.
 */
public class Count implements IcdType {

	public int max_pm_id;
	public int max_sm_id;
	public int max_rm_id;
	public int max_gm_id;
	public int pm_count;
	public int sm_count;
	public int rm_count;
	public int gm_count;
	public int feed_count;
	
}
