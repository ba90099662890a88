package com.master.design.interfaces;

import com.master.design.fragment.BaseWebFragment;

/**
 * 宿主 Activity 实现: 网页 Fragment 把自己登记进来, 返回键先交给它处理
 */
public interface BackHandlerInterface {
    void setSelectedFragment(BaseWebFragment selectedFragment);
}
