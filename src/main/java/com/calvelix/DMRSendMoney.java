package com.calvelix;

import android.support.v4.app.Fragment;

public class DMRSendMoney extends Fragment {
}
