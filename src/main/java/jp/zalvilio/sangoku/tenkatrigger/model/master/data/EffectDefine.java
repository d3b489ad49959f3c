/*
 * Holds one effect as an effect id plus three integer arguments, with a shared empty instance for
 * callers that need a non-null value; getComment resolves the id against the effect master.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master.data;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;

public class EffectDefine{
	/**
	 * Every getNullObject call returns this same instance, so setting its fields or calling
	 * copyParam on it changes it for every holder.
	 */
	private static final EffectDefine sNullEffectDefine = new EffectDefine();
	
	public static final EffectDefine getNullObject(){
		return sNullEffectDefine;
	}
	
	public void copyParam(EffectDefine src_ed){
		this.effect_id = src_ed.effect_id;
		this.arg1 = src_ed.arg1;
		this.arg2 = src_ed.arg2;
		this.arg3 = src_ed.arg3;
	}
	
	// 効果ID
	private int effect_id;
	private int arg1;
	private int arg2;
	private int arg3;
	public EffectDefine(){
	}
	
	public int getEffect_id() {
		return effect_id;
	}
	public void setEffect_id(int _effect_id) {
		this.effect_id = _effect_id;
	}
	public int getArg1() {
		return arg1;
	}
	public void setArg1(int _arg1) {
		this.arg1 = _arg1;
	}
	public int getArg2() {
		return arg2;
	}
	public void setArg2(int _arg2) {
		this.arg2 = _arg2;
	}
	public int getArg3() {
		return arg3;
	}
	public void setArg3(int _arg3) {
		this.arg3 = _arg3;
	}
	public String getComment(){
		String ret = "";
		// Id 0 means no effect and yields an empty string without a lookup; an id with no master
		// entry also yields an empty string.
		if(effect_id==0){
			ret = "";
		}else{
			MasterEffect me = MasterManager.getInstance().getEffect(effect_id);
			ret = (me!=null?me.getComment():"");
		}
		return ret;
	}
	
}
