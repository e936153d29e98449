/*
 * Runs a two-page setup wizard in a ViewPager, subjects first and class-section-to-subject mapping
 * second, driven by the toolbar's Next action. On creation it fetches the school's class sections,
 * classes and sections into public static lists shared with the pages. Next asks the current page
 * to validate itself, then reads the static canGoNextPage flag. On the last page it posts the
 * chosen subjects and pairs, and closes once the server answers isOk.
 */
package com.peltavio.createSchool;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.createSchool.server.CreateSchoolService;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * School-setup wizard: the subjects page, then the class-section by subject page; Next on the
 * last page saves both to the server.
 */
public class CreateSchoolActivity extends AppCompatActivity {

    /**
     * Read right after a page's canGoToNextFragment call and never assigned in this class, so its
     * value comes from elsewhere and carries over between clicks.
     */
    public static boolean canGoNextPage;
    public static boolean status;
    /**
     * Being static, these lists outlive the activity, so a new instance sees the previous
     * instance's lists until its own fetch replaces them.
     */
    public static List<String> getClassSection = new ArrayList<>();
    public static List<String> getSubjects = new ArrayList<>();
    public static List<String> getSections = new ArrayList<>();
    public static List<String> getClasses = new ArrayList<>();

    private ViewPager viewPager;
    /**
     * Created up front but overwritten in instantiateItem with the fragment the pager actually
     * attaches, which after a recreation is the restored instance.
     */
    private AddSubjects addSubjects = new AddSubjects();
    private ClassSectionSubjectMapping mapping = new ClassSectionSubjectMapping();
    private CreateSchoolService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_school);
        status = false;
        service = new Retrofit.Builder().baseUrl(WebServiceURLS.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build().create(CreateSchoolService.class);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? addSubjects : mapping;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The superclass returns the fragment the fragment manager already holds for this
                // position when there is one, so the fields end up pointing at the attached pages
                // that Next talks to.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    addSubjects = (AddSubjects) fragment;
                } else {
                    mapping = (ClassSectionSubjectMapping) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        service.fetchSchoolSetup(SP.SCHOOL_ID()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a successful reply carrying responseObject replaces the lists; any other
                // HTTP reply is ignored silently, while a transport failure shows a toast.
                if (response.isSuccessful() && response.body() != null && response.body().has("responseObject")) {
                    JsonObject setup = response.body().getAsJsonObject("responseObject");
                    getClassSection = names(setup, "classSections");
                    getClasses = names(setup, "classes");
                    getSections = names(setup, "sections");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(CreateSchoolActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Collects each element of the named JSON array as a string, in array order; for example ["1
     * A", "1 B"] gives a two-item list.
     */
    private static List<String> names(JsonObject setup, String key) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : setup.getAsJsonArray(key)) {
            names.add(e.getAsString());
        }
        return names;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_school_create, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.actionNext) {
            return super.onOptionsItemSelected(item);
        }
        if (viewPager.getCurrentItem() == 0) {
            // The flag is read immediately after this call, so the page's check must finish within
            // the call for the click to take effect.
            addSubjects.canGoToNextFragment();
            if (canGoNextPage) {
                // The subjects are captured when leaving page 0, so the save on page 1 sends the
                // list chosen at that moment.
                getSubjects = addSubjects.getSelectedSubjects();
                status = true;
                viewPager.setCurrentItem(1);
                mapping.setUserVisibleHint(true);
            }
        } else {
            mapping.canGoToNextFragment();
            if (canGoNextPage) {
                JsonObject setup = new JsonObject();
                setup.addProperty("schoolId", SP.SCHOOL_ID());
                setup.addProperty("userId", SP.USER_ID());
                setup.add("subjects", new Gson().toJsonTree(getSubjects));
                setup.add("classSectionSubjects", new Gson().toJsonTree(mapping.getSelectedClassSectionSubject()));
                service.saveSchoolSetup(setup)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                if (response.isSuccessful() && response.body() != null) {
                                    // The server's message is shown for any successful HTTP reply,
                                    // but the activity closes only when isOk is true; otherwise
                                    // the user stays on the mapping page.
                                    Toast.makeText(CreateSchoolActivity.this, response.body().get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                    if (response.body().get("isOk").getAsBoolean()) {
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                Toast.makeText(CreateSchoolActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
        return true;
    }
}
