// Stand-in for androidx.appcompat (androidx.appcompat:appcompat).
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {}
