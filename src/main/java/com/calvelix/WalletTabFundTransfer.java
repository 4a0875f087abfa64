package com.calvelix;

import android.support.v4.app.Fragment;

public class WalletTabFundTransfer extends Fragment {
}
