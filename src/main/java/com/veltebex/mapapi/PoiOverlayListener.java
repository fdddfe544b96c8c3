package com.veltebex.mapapi;

/**
 * PoiOverlay的按钮监听器。
 * 当列表、上一个或下一个按钮被点击时，覆盖物会通知该监听器。
 */
public interface PoiOverlayListener{
	/**
	 * 按钮被点击。
	 * @param button 1 列表按钮，2 上一个，3 下一个
	 * @return 调用方不读取返回值
	 */
	public abstract boolean onButtonClick(int button);
}
