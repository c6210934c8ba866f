/*
 * Opens a SQLite results file read-only through Hibernate JPA and loads whole entity tables from
 * it into a Results object. The constructor creates the entity manager factory, the entity manager
 * and the criteria builder that getResults uses. close releases them, so getResults works only
 * before close. Being AutoCloseable, it fits try-with-resources, as OwsGen2StimmenLeser uses it.
 */
package galreBex.stimmen;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.hibernate.jpa.HibernatePersistenceProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sqlite.SQLiteConfig;

import galreBex.stimmen.owsModelSecondGen.results.Area;
import galreBex.stimmen.owsModelSecondGen.results.AreaContest;
import galreBex.stimmen.owsModelSecondGen.results.Ballot;
import galreBex.stimmen.owsModelSecondGen.results.Candidate;
import galreBex.stimmen.owsModelSecondGen.results.Contest;
import galreBex.stimmen.owsModelSecondGen.results.Election;
import galreBex.stimmen.owsModelSecondGen.results.ElectionEvent;
import galreBex.stimmen.owsModelSecondGen.results.Results;

public class OwsResultsFactory implements AutoCloseable {

    private static final Logger LOG =  LoggerFactory.getLogger(OwsResultsFactory.class);

    /**
     * Kept as strings because every value in the property map is a string. The pool holds one to
     * two connections.
     */
    private static final String POOL_MIN_SIZE = "1";
    private static final String POOL_MAX_SIZE = "2";

    private EntityManager em;
    private EntityManagerFactory emf;
    private CriteriaBuilder cb;

    public OwsResultsFactory(String dbPath) {
        String jdbcUrl = "jdbc:sqlite:" + dbPath;
        Map<String, String> sqliteConnProps = Map.of(
                "jakarta.persistence.jdbc.url", jdbcUrl,
                "jakarta.persistence.provider", "org.hibernate.jpa.HibernatePersistenceProvider",
                "hibernate.hbm2ddl.auto", "none",
                "hibernate.connection.open_mode", readOnlyOpenMode(),
                "hibernate.c3p0.min_size", POOL_MIN_SIZE,
                "hibernate.c3p0.max_size", POOL_MAX_SIZE);

        HibernatePersistenceProvider pp = new org.hibernate.jpa.HibernatePersistenceProvider();
        emf = pp.createEntityManagerFactory("testunit", sqliteConnProps);
        em = emf.createEntityManager();
        cb = em.getCriteriaBuilder();
    }

    private static String readOnlyOpenMode() {
        // The open_mode value comes from a SQLiteConfig with read-only set, rather than from a
        // flag value written by hand.
        final SQLiteConfig readOnly = new SQLiteConfig();
        readOnly.setReadOnly(true);
        return readOnly.toProperties().getProperty("open_mode");
    }

    /**
     * Each of the seven types is fetched in full with no filter, so every row of those tables is
     * held in memory.
     */
    public Results getResults() {
        Results results = new Results();
        results.setAreas(getResultsOf(Area.class));
        results.setContests(getResultsOf(Contest.class));
        results.setCandidates(getResultsOf(Candidate.class));
        results.setAreaContests(getResultsOf(AreaContest.class));
        results.setElectionEvents(getResultsOf(ElectionEvent.class));
        results.setElections(getResultsOf(Election.class));
        results.setBallots(getResultsOf(Ballot.class));
        return results;
    }

    private <T> List<T> getResultsOf(Class<T> resultClass) {
        CriteriaQuery<T> electionEventQuery = cb.createQuery(resultClass);
        electionEventQuery.select(electionEventQuery.from(resultClass));
        return em.createQuery(electionEventQuery).getResultList();
    }

    /**
     * Schließt die Verbindung und sonstige, mit der DB assoziierte Ressourcen. */
    @Override
    public void close() {
        // The entity manager is closed before its factory. Each field is set to null, so a second
        // close does nothing.
        cb = null;
        em = freigeben(em, EntityManager::isOpen, EntityManager::close, "EntityManager");
        emf = freigeben(emf, EntityManagerFactory::isOpen, EntityManagerFactory::close, "EntityManagerFactory");
    }

    /**
     * Closes the resource only if it is non-null and open. A RuntimeException is logged, not
     * rethrown, so the factory is still closed after a failed entity manager close. Always returns
     * null, which the caller assigns back to its field.
     */
    private static <T> T freigeben(T ressource, Predicate<T> istOffen, Consumer<T> schliessen, String bezeichnung) {
        if (ressource != null && istOffen.test(ressource)) {
            try {
                schliessen.accept(ressource);
            } catch (RuntimeException e) {
                LOG.warn("{} der Gen-2-Ergebnis-DB ließ sich nicht schließen — Verbindungen können offen bleiben", bezeichnung, e);
            }
        }
        return null;
    }

}
