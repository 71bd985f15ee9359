/*
 * Converts the first leg of a planned Route into a flat list of planner items for display, one per
 * transit or walking step, and merges each item that equals the one before it. Transit steps
 * become PlannerResultTransit items with times, stops, line and shape copied. Walking steps become
 * PlannerResultWalking items whose start and end points are added as stations. A single pass links
 * neighbouring items' times; afterwards the start and end text and points are added as extra
 * stations, and the times of the first and last walking items are derived from durations. A null
 * route gives null, and a route without a leg or step gives an empty list.
 */
package hu.elsato.mobile.smartcity.api.extensions;

import com.google.android.gms.maps.model.LatLng;

import hu.elsato.mobile.smartcity.api.models.Route;
import hu.elsato.mobile.smartcity.api.models.Step;
import hu.elsato.mobile.smartcity.api.models.timetable.Station;
import hu.elsato.mobile.smartcity.models.PlannerResultBase;
import hu.elsato.mobile.smartcity.models.PlannerResultTransit;
import hu.elsato.mobile.smartcity.models.PlannerResultWalking;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SmartCity2APIExtension {

    /**
     * departureTime is in epoch seconds and is used only for a walking item that has no item
     * before it.
     */
    public static List<PlannerResultBase> simplifyRoute(Route route, LatLng startLatLng, String startText, LatLng endLatLng, String endText, long departureTime) {

        if (route == null) {
            return null;
        }

        List<PlannerResultBase> items = new ArrayList<>();

        if (route.getLegs() == null || route.getLegs().isEmpty()) {
            return items;
        }
        // Only the first leg is read; any later legs are ignored.
        List<Step> steps = route.getLegs().get(0).getSteps();

        if (steps == null || steps.isEmpty()) {
            return items;
        }

        PlannerResultBase prevItem = null;

        for (Step step : steps) {
            PlannerResultBase item = null;
            // When true, the current item is folded into prevItem instead of being added; equality
            // is decided by the model's equals.
            boolean isTransitForMerge = false;
            if ("TRANSIT".equals(step.getTravelMode())) {

                item = new PlannerResultTransit();

                item.setTravelMode(step.getTravelMode());
                item.setLineType(step.getTransitDetails().getLine().getVehicle().getTypeNormalized());

                // Transit times are epoch seconds, scaled to milliseconds by multiplying by 1000L.
                item.setArrivalDate(new Date(step.getTransitDetails().getArrivalTime().getValue() * 1000L));
                ((PlannerResultTransit)item).setArrivalStop(step.getTransitDetails().getArrivalStop());

                item.setDepartureDate(new Date(step.getTransitDetails().getDepartureTime().getValue() * 1000L));
                ((PlannerResultTransit)item).setDepartureStop(step.getTransitDetails().getDepartureStop());

                ((PlannerResultTransit)item).setHeadSign(step.getTransitDetails().getHeadSign());
                ((PlannerResultTransit)item).setLine(step.getTransitDetails().getLine());
                ((PlannerResultTransit)item).setNumStops(step.getTransitDetails().getNumStops());
                ((PlannerResultTransit)item).setRouteID(step.getTransitDetails().getRouteID());
                ((PlannerResultTransit)item).setDirection(step.getTransitDetails().getDirection());

                if (step.getTransitDetails().getStations() != null) {
                    item.getStations().addAll(step.getTransitDetails().getStations());
                }
                if (step.getTransitDetails().getPolyline() != null) {
                    item.getPolyline().addAll(step.getTransitDetails().getPolyline());
                }
                // The comparison happens after the new item is filled but before distance and
                // duration are set; prevItem is null for the first kept step.
                isTransitForMerge = item.equals(prevItem);

            } else if ("WALKING".equals(step.getTravelMode())) {

                item = new PlannerResultWalking();

                item.setTravelMode(step.getTravelMode());
                item.setLineType("walking");

                ((PlannerResultWalking)item).setInstruction(step.getHtmlInstructions());

                // The instruction text serves as the stop name of both synthetic stations, placed
                // at the step's start and end.
                item.getStations().add(new Station(
                    0,
                    step.getHtmlInstructions(),
                    step.getStartLocation(),
                    0,
                    0,
                    false,
                    false
                ));

                item.getStations().add(new Station(
                    0,
                    step.getHtmlInstructions(),
                    step.getEndLocation(),
                    0,
                    0,
                    false,
                    false
                ));

                isTransitForMerge = item.equals(prevItem);

            }

            // Steps of any other travel mode produce no item and are skipped, leaving prevItem
            // unchanged.
            if (item != null) {

                // Durations are taken to be seconds, which the Calendar.SECOND arithmetic at the
                // end depends on.
                item.setDistance(step.getDistance().getValue());
                item.setDuration(step.getDuration().getValue());

                item.setStartLocation(step.getStartLocation());
                item.setEndLocation(step.getEndLocation());

            }

            if (isTransitForMerge) {

                // merge with prev item

                prevItem.setDuration(prevItem.getDuration() + item.getDuration());
                // For transit, the stop count, arrival date and end location are also carried
                // over, so equal transit steps of 3 and 2 stops become one item of 5 stops ending
                // where the second ends; a walking merge grows only the totals and the stations.
                prevItem.setDistance(prevItem.getDistance() + item.getDistance());
                prevItem.getStations().addAll(item.getStations());

                if (prevItem instanceof PlannerResultTransit) {
                    ((PlannerResultTransit)prevItem).setNumStops(
                        ((PlannerResultTransit)prevItem).getNumStops() + ((PlannerResultTransit)item).getNumStops()
                    );
                    prevItem.setArrivalDate(item.getArrivalDate());
                    prevItem.setEndLocation(item.getEndLocation());
                }

            } else if (item != null) {

                if (prevItem != null) {
                    // A walking item after anything with an arrival date departs at that arrival;
                    // after a transit item it also takes the stop name of that item's last station
                    // as its arrival station.
                    if (prevItem.getArrivalDate() != null && "WALKING".equals(item.getTravelMode())) {
                        item.setDepartureDate(prevItem.getArrivalDate());
                        if (prevItem instanceof PlannerResultTransit) {
                            List<Station> prevItemStations = prevItem.getStations();
                            if (prevItemStations != null && !prevItemStations.isEmpty() && item instanceof PlannerResultWalking) {
                                ((PlannerResultWalking)item).setArrivalStation(
                                    prevItemStations.get(prevItemStations.size() - 1).getStopName()
                                );
                            }
                        }
                    } else if (!"WALKING".equals(item.getTravelMode()) && "WALKING".equals(prevItem.getTravelMode())) {
                        // A non-walking item after a walking one sets the walking item's arrival
                        // to its own departure, so the walk ends when the vehicle leaves.
                        prevItem.setArrivalDate(item.getDepartureDate());
                    }
                } else if ("WALKING".equals(item.getTravelMode()) && item instanceof PlannerResultWalking) {
                    // The first item, if walking, departs at the requested time, and an empty
                    // instruction is replaced by the start text.
                    item.setDepartureDate(new Date(departureTime * 1000));
                    if (
                        ((PlannerResultWalking)item).getInstruction() == null ||
                        ((PlannerResultWalking)item).getInstruction().length() == 0
                    ) {
                        ((PlannerResultWalking)item).setInstruction(startText);
                    }
                }

                items.add(item);

                prevItem = item;

            }

        }

        int totalItems = items.size();

        if (totalItems > 0) {

            // set up additional stations

            items.get(0).getStations().add(0, new Station(0, startText, startLatLng, 0, 0, false, false));
            // With a single item, both the start point (prepended) and the end point (appended)
            // land in that item's stations.
            items.get(totalItems - 1).getStations().add(new Station(0, endText, endLatLng, 0, 0, false, false));

            // special walking time management

            if (totalItems > 1) {
                // make sure the first item has the right departure date - like the second leg has...
                PlannerResultBase firstItem = items.get(0);
                // A leading walk is timed backwards from the next item's departure, replacing the
                // date derived from departureTime: if the second item departs at 10:15:00 and the
                // walk takes 300 s, the walk departs at 10:10:00.
                if (firstItem instanceof PlannerResultWalking) {
                    PlannerResultBase secondItem = items.get(1);
                    Date depDate = secondItem.getDepartureDate();
                    Calendar depCal = Calendar.getInstance(); // calendar it
                    depCal.setTime(depDate);
                    depCal.add(Calendar.SECOND, (int)(firstItem.getDuration() * -1)); // add back (subtract) the duration
                    firstItem.setDepartureDate(depCal.getTime());
                }
            }

            // make sure that the last walking part arrival date is correct
            // the last walking part starts and ends in once piece, if there are no stops or more walking part
            // start and ends at the wrong date
            PlannerResultBase lastItem = items.get(totalItems - 1);
            // A trailing walk arrives at its departure plus its duration: departing at 10:40:00
            // with 420 s gives 10:47:00. Its departure date was set in the loop, either from the
            // previous item's arrival or from departureTime.
            if (lastItem instanceof PlannerResultWalking) {
                Calendar arrivalCal = Calendar.getInstance();
                arrivalCal.setTime(lastItem.getDepartureDate());
                arrivalCal.add(Calendar.SECOND, (int) lastItem.getDuration()); // overwrite arrival date
                lastItem.setArrivalDate(arrivalCal.getTime());
            }

        }

        return items;

    }

}
