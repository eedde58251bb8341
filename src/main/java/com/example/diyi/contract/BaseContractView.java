/*
 * Adds no members of its own and only re-exposes BaseContract under another name.
 */
package com.example.diyi.contract;

import com.example.diyi.presenter.base.BaseContract;

public interface BaseContractView extends BaseContract{


}
