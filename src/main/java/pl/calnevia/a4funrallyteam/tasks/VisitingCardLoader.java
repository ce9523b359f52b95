/*
 * Produces a Result for a visiting card id on the background worker. Cancellation is checked first
 * and gives CANCELLED; otherwise the result is FAILED. In both cases visitingCard is null, so a
 * caller must check status before using the card.
 */
package pl.calnevia.a4funrallyteam.tasks;

import pl.calnevia.a4funrallyteam.model.VisitingCard;

import tech.cyrora.AsyncTask;

public class VisitingCardLoader extends AsyncTask<Integer, Void, VisitingCardLoader.Result> {

    @Override
    protected Result doInBackground(Integer id) {

        if (isCancelled()) {
            return createResult(Result.Status.CANCELLED, null);
        }

        return createResult(Result.Status.FAILED, null);
    }

    private Result createResult(Result.Status status, VisitingCard visitingCard) {
        Result result = new Result();

        result.status = status;
        result.visitingCard = visitingCard;

        return result;
    }

    public static class Result {
        public VisitingCard visitingCard;
        //status says us if async task done correctly or failed
        public Status status;

        public enum Status {
            SUCCESS, FAILED, CANCELLED
        }

    }
}
