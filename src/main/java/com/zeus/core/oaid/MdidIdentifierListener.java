package com.zeus.core.oaid;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.IdSupplier;
import com.zeus.core.utils.LogUtils;

/**
 * Keeps the OAID that the MSA SDK's supplier hands over.
 */
class MdidIdentifierListener implements IIdentifierListener {

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        LogUtils.d(OaidSdkInitializer.TAG, "[MdidSdk support] " + isSupport);
        if (supplier != null) {
            OaidSdkInitializer.oaid = supplier.getOAID();
        }
    }
}
