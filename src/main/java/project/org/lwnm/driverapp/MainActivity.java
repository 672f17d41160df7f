/*
 * Adds the home fragment to the content view only on first creation. After a recreation the
 * fragment manager restores the fragment that is already there, and adding it again would stack a
 * second copy. The trip history menu item replaces Home with the transaction fragment on the back
 * stack, so Back pops it and Home returns. The ratings item starts the Rating activity instead.
 */
package project.org.lwnm.driverapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import project.org.lwnm.driverapp.fragment.HomeFragment;
import project.org.lwnm.driverapp.fragment.TransactionFragment;

/**
 * Hosts the home screen. Its options menu leads to the trip history, which takes Home's place
 * until Back, and to the ratings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.trip_history) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new TransactionFragment()).addToBackStack(null).commit();
            return true;
        } else if (item.getItemId() == R.id.ratings) {
            startActivity(new Intent(this, Rating.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
