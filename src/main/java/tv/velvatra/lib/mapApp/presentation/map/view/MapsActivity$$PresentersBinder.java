/*
 * Tells Moxy how to create and inject the presenter field of MapsActivity. getPresenterFields
 * returns a single descriptor that builds a new MapsPresenter on request and assigns it to
 * target.presenter.
 */
package tv.velvatra.lib.mapApp.presentation.map.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import tv.velvatra.lib.mapApp.presentation.map.presenter.MapsPresenter;

public class MapsActivity$$PresentersBinder extends moxy.PresenterBinder<MapsActivity> {

    public class PresenterBinder extends PresenterField<MapsActivity> {
        public PresenterBinder() {
            // The arguments are the field name and the presenter class, with null as the second
            // argument.
            super("presenter", null, MapsPresenter.class);
        }

        @Override
        public void bind(MapsActivity target, MvpPresenter presenter) {
            // The cast expects a MapsPresenter; the field must not be private, since this separate
            // class assigns it.
            target.presenter = (MapsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MapsActivity target) {
            return new MapsPresenter();
        }
    }

    @Override
    public List<PresenterField<? super MapsActivity>> getPresenterFields() {
        // A new list is built on each call and holds exactly one descriptor.
        List result = new ArrayList(1);

        result.add(new PresenterBinder());

        return result;
    }
}
