/*
 * Collects many values in one object: nested structures for avatar size, menus, nav entries, share
 * URLs, and report and category lists, plus a few scalars such as comm_max_num. Unlike the other
 * entities here it does not extend BaseEntity, so it has no s, err_str or tag. Apart from plain
 * accessors, its only logic is getCate, which looks up a category by id in cates.
 */
package com.lorvinex.diupin.entity;

import java.util.List;

public class DynamicConfig {
	
	AvatarSize avatar_size;
	NearestActivity uc_activity;

    FunctionUrls function_urls;
	List<Nav> nav;

	public NearestActivity getUc_activity() {
		return uc_activity;
	}

	public void setUc_activity(NearestActivity uc_activity) {
		this.uc_activity = uc_activity;
	}

	public HomeInster getAlert() {
		return alert;
	}

	public void setAlert(HomeInster alert) {
		this.alert = alert;
	}

	HomeInster alert;

	public List<WebMenu> getMenus() {
		return menus;
	}

	public void setMenus(List<WebMenu> menus) {
		this.menus = menus;
	}

	List<WebMenu> menus;

	public ShareUrl getShare_urls() {
		return share_urls;
	}

	public void setShare_urls(ShareUrl share_urls) {
		this.share_urls = share_urls;
	}

	ShareUrl share_urls;

	List<Report> report;

	public List<Report> getReport() {
		return report;
	}

	public void setReport(List<Report> report) {
		this.report = report;
	}

	List<Cate> cates;

	public List<Cate> getCates() {
		return cates;
	}

	public void setCates(List<Cate> cates) {
		this.cates = cates;
	}

	/**
	 * Scans cates in order and returns the first element whose getCate() matches cateId, so when
	 * ids repeat the earliest entry wins. If cates is null or nothing matches, it returns a fresh
	 * empty Cate instead of null. Callers can therefore chain calls on the result, but a null
	 * check cannot tell a miss from a real entry.
	 */
	public Cate getCate(int cateId){
		if (cates!=null){
			for (Cate cate :this.cates){
				if (cate.getCate() == cateId){
					return cate;
				}
			}

		}

		return new Cate();
	}

    IntegralExplain integral_explain;

    public IntegralExplain getIntegral_explain() {
        return integral_explain;
    }

    public void setIntegral_explain(IntegralExplain integral_explain) {
        this.integral_explain = integral_explain;
    }

    List<FindPage> found_top_banner;

	public List<FindPage> getFound_top_banner() {
		return found_top_banner;
	}

	public void setFound_top_banner(List<FindPage> found_top_banner) {
		this.found_top_banner = found_top_banner;
	}

	List<String> recommend_tags;

	public List<String> getRecommend_tags() {
		return recommend_tags;
	}

	public void setRecommend_tags(List<String> recommend_tags) {
		this.recommend_tags = recommend_tags;
	}

	/**
	 * 每个视频显示的最大评论条数
	 */
	int comm_max_num;

	public int getComm_max_num() {
		return comm_max_num;
	}

	public void setComm_max_num(int comm_max_num) {
		this.comm_max_num = comm_max_num;
	}

	List<String> found;
	
	public List<String> getFound() {
		return found;
	}

	public void setFound(List<String> found) {
		this.found = found;
	}

	public AvatarSize getAvatar_size() {
		return avatar_size;
	}

	public void setAvatar_size(AvatarSize avatar_size) {
		this.avatar_size = avatar_size;
	}

    public List<Nav> getNav() {
        return nav;
    }

    public void setNav(List<Nav> nav) {
        this.nav = nav;
    }

    public FunctionUrls getFunction_urls() {
        return function_urls;
    }

    public void setFunction_urls(FunctionUrls function_urls) {
        this.function_urls = function_urls;
    }

    /**
     * Prints only avatar_size, function_urls and nav and leaves out every other field.
     */
    @Override
	public String toString() {
		return "DynamicConfig{" +
				"avatar_size=" + avatar_size +
                ", function_urls=" + function_urls +
                ", nav=" + nav +
                '}';
	}
}
