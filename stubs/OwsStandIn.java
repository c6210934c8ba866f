// Stand-in for the OWS server (online-voting server) and its sign-in service. NOT the real server:
// a small in-memory imitation of the calls the client in 002_velnomex makes, for tests and hand runs.
// Gen 1: iam + ballot-box REST (de.velnomex.client.OwsClient). Gen 2: Keycloak token/refresh/logout
// (OwsV2RestClient), Hasura GraphQL POST /v1/graphql (OwsV2Manager, operation = root field of the query),
// PUT/GET of upload and download URLs. Every answer is computed from what clients sent before.
// Test path: POST /standin/vote/{electionId}[?voter=username] body [[answer ids of question 1], ...] (gen 1),
// POST /standin/v2/vote/{eventId}?voter=username body [[candidate indexes of contest 1], ...] (gen 2, the contests of the
// voter's area and their candidates in the order of the imported event JSON), POST /standin/v2/tally/{eventId} (gen 2: what the admin portal's
// tally does: a tally session + execution and the results SQLite, whose document id is the execution's results_event_id,
// as the client reads no results_event table), POST /standin/token-lifespan body <seconds>.
//
// Run: java -cp <jackson jars> stubs/OwsStandIn.java PORT USER PASSWORD CLIENT_SECRET TENANT [KEYSTORE.p12 STOREPASS]
// It listens on 127.0.0.1:PORT only; with a keystore it serves HTTPS, otherwise plain HTTP.

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OwsStandIn {
    static final ObjectMapper M = new ObjectMapper();
    static final List<String> ROLES = List.of("admin-user", "logs-export", "generate-preview");

    final String user, password, secret, tenant;
    final boolean tls;

    OwsStandIn(String user, String password, String secret, String tenant, boolean tls) {
        this.user = user; this.password = password; this.secret = secret; this.tenant = tenant; this.tls = tls;
    }

    /** An HTTP answer: status and JSON (or raw bytes). */
    record Reply(int status, Object body) {
        static Reply json(Object b) { return new Reply(200, b); }
        static Reply err(int s, String msg) { return new Reply(s, M.createObjectNode().put("status", "nok").put("msg", msg)); }
    }

    /* ============================== gen 1 state ============================== */

    static class Ev {
        long id;
        ObjectNode authEvent;
        ObjectNode config;              // registered ballot-box configuration
        String state = "registered";
        String tallyState = "no_tally";
        boolean tallyAllowed, created;
        Long parentId;
        JsonNode childrenInfo;
        final List<ObjectNode> census = new ArrayList<>();
        final List<ArrayNode> ballots = new ArrayList<>();
        String resultsDir;
        ObjectNode results;
    }

    final TreeMap<Long, Ev> events = new TreeMap<>();
    final Map<String, Long> tokens1 = new HashMap<>();   // token -> 0 (admin) or event id (permission)
    final List<ObjectNode> activities = new ArrayList<>();
    final Map<String, JsonNode> previews = new HashMap<>();
    long nextVoterId = 1, nextActivityId = 1;

    /* ============================== gen 2 state ============================== */

    static class Session { String access, refresh; long accessExp, refreshExp; }
    static class Doc { String id, name, media, eventId; boolean pub; byte[] data; }
    static class Task { String id, name, status, created; final ArrayNode logs = M.createArrayNode(); }
    static class User { String id, username, email, mobile, area; boolean enabled = true, voted; }
    static class Event2 {
        String id, name, alias, description, created;
        final List<ObjectNode> elections = new ArrayList<>();
        final List<User> users = new ArrayList<>();
        final Map<String, String> attributes = new LinkedHashMap<>();
        final List<String[]> log = new ArrayList<>();
        JsonNode json;                                  // the imported event JSON (contests, candidates, areas)
        final List<JsonNode> ballots = new ArrayList<>();
    }

    final Map<String, Session> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    final Map<String, Doc> docs = new HashMap<>();
    final Map<String, Task> tasks = new HashMap<>();
    final Map<String, Event2> events2 = new LinkedHashMap<>();
    final List<ObjectNode> tallySessions = new ArrayList<>(), tallyExecutions = new ArrayList<>();
    int lifespan = 300;

    /* ============================== dispatch ============================== */

    synchronized Reply handle(String method, String path, Map<String, String> q, Map<String, String> headers, byte[] body, String base)
            throws IOException {
        Matcher m;
        // ---- gen 2: Keycloak ----
        if ((m = match("POST", "/auth/realms/tenant-([^/]+)/protocol/openid-connect/(token|logout)", method, path)) != null) {
            return keycloak(m.group(1), m.group(2), form(body));
        }
        if (method.equals("POST") && path.equals("/v1/graphql")) {
            return graphql(headers, M.readTree(body), base);
        }
        if ((m = match("PUT", "/standin/files/([^/]+)", method, path)) != null) {
            Doc d = docs.get(m.group(1));
            if (d == null) return Reply.err(404, "no upload URL issued for this document");
            d.data = body;
            return new Reply(200, null);
        }
        if ((m = match("GET", "/standin/files/([^/]+)", method, path)) != null) {
            Doc d = docs.get(m.group(1));
            return d == null || d.data == null ? Reply.err(404, "no such document") : new Reply(200, d.data);
        }
        if ((m = match("GET", "/standin/preview/([^/]+)", method, path)) != null) {
            Doc d = docs.get(m.group(1));
            return d == null || d.data == null ? Reply.err(404, "no such preview") : new Reply(200, d.data);
        }
        if (method.equals("POST") && path.equals("/standin/token-lifespan")) {
            lifespan = Integer.parseInt(new String(body, StandardCharsets.UTF_8).trim());
            return Reply.json(M.createObjectNode().put("lifespan", lifespan));
        }
        if ((m = match("POST", "/standin/v2/vote/([^/]+)", method, path)) != null) {
            Event2 e = events2.get(m.group(1));
            User u = e == null ? null : e.users.stream().filter(x -> x.username.equals(q.get("voter"))).findFirst().orElse(null);
            if (u == null) return Reply.err(404, "unknown election event or voter");
            if (!u.enabled || u.voted) return Reply.err(400, "voter is disabled or has already voted");
            JsonNode ballot = body.length == 0 ? M.createArrayNode() : M.readTree(body);
            Set<String> own = new HashSet<>();          // the contests of the voter's area
            for (JsonNode ac : e.json.path("area_contests")) for (JsonNode a : e.json.path("areas")) {
                if (a.path("id").equals(ac.path("area_id")) && a.path("name").asText("").equals(nz(u.area))) own.add(ac.path("contest_id").asText());
            }
            List<JsonNode> contests = list(e.json.path("contests")).stream().filter(c -> own.contains(c.path("id").asText())).toList();
            if (!ballot.isArray() || ballot.size() > contests.size()) return Reply.err(400, "one candidate index list per contest of the voter's area expected");
            ObjectNode cast = M.createObjectNode();
            for (int i = 0; i < ballot.size(); i++) {
                int n = candidates(e, contests.get(i)).size();
                for (JsonNode k : ballot.get(i)) if (k.asInt(-1) < 0 || k.asInt() >= n) return Reply.err(400, "no candidate " + k + " in contest " + i);
                if (ballot.get(i).size() > contests.get(i).path("max_votes").asInt(n)) return Reply.err(400, "too many choices in contest " + i);
                cast.set(contests.get(i).path("id").asText(), ballot.get(i));
            }
            u.voted = true;
            e.ballots.add(cast);
            appendLog(e, u.username, "cast vote");
            return Reply.json(M.createObjectNode().put("status", "ok"));
        }
        if ((m = match("POST", "/standin/v2/tally/([^/]+)", method, path)) != null) {
            Event2 e = events2.get(m.group(1));
            return e == null ? Reply.err(404, "unknown election event") : Reply.json(tally2(e));
        }
        if ((m = match("POST", "/standin/vote/(\\d+)", method, path)) != null) {
            return vote(Long.parseLong(m.group(1)), q.get("voter"), M.readTree(body));
        }
        return gen1(method, path, q, headers.get("authorization"), body.length == 0 ? null : M.readTree(body), base);
    }

    static Matcher match(String wanted, String regex, String method, String path) {
        if (!wanted.equals(method)) return null;
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    /* ============================== gen 1 ============================== */

    Reply gen1(String method, String path, Map<String, String> q, String token, JsonNode body, String base) {
        Matcher m;
        if ((m = match("POST", "/iam/api/auth-event/(\\d+)/authenticate/", method, path)) != null) {
            if (!m.group(1).equals("1")) return Reply.err(404, "no such auth event");
            if (body == null || !user.equals(body.path("username").asText()) || !password.equals(body.path("password").asText())) {
                return Reply.err(400, "invalid username or password");
            }
            String t = "khmac:///sha-256;" + UUID.randomUUID() + "/" + user + ":AuthEvent:1:edit";
            tokens1.put(t, 0L);
            return Reply.json(M.createObjectNode().put("status", "ok").put("username", user).put("auth-token", t));
        }
        if ((m = match("GET", "/elections/api/election/(\\d+)", method, path)) != null) {
            Ev e = events.get(Long.parseLong(m.group(1)));
            if (e == null || e.config == null) return Reply.err(404, "election not found");
            ObjectNode conf = e.config.deepCopy();
            for (String f : List.of("extra_data", "tallyPipesConfig", "ballotBoxesResultsConfig")) {
                if (conf.path(f).isTextual()) conf.set(f, parse(conf.path(f).asText()));
            }
            if (e.childrenInfo != null) conf.set("children_election_info", e.childrenInfo);
            if (e.parentId != null) conf.put("parent_id", e.parentId);
            ObjectNode p = M.createObjectNode().put("id", e.id);
            p.set("configuration", conf);
            p.put("state", e.state).put("tally_state", e.tallyState).put("tallyAllowed", e.tallyAllowed)
             .put("startDate", conf.path("start_date").asText(null)).put("endDate", conf.path("end_date").asText(null))
             .put("virtual", conf.path("virtual").asBoolean()).put("logo_url", conf.path("logo_url").asText(null));
            return payload(p);
        }
        if ((m = match("GET", "/booth/(\\d+)/uuid-preview-vote", method, path)) != null) {
            JsonNode p = previews.get(q.get("uuid"));
            return p == null ? Reply.err(404, "no such preview") : Reply.json(p);
        }
        if ((m = match("GET", "/admin-api/elections/public/(\\d+)/([^/]+)/ballots.json", method, path)) != null) {
            Ev e = events.get(Long.parseLong(m.group(1)));
            if (e == null || !m.group(2).equals(e.resultsDir)) return Reply.err(404, "no published results");
            return Reply.json(M.valueToTree(e.ballots));
        }
        // everything below needs a token
        Long scope = token == null ? null : tokens1.get(token);
        if (scope == null) return Reply.err(401, "invalid or missing token");

        if ((m = match("GET", "/admin-api/iam/api/auth-event/highest/", method, path)) != null) {
            if (scope != 0) return Reply.err(403, "forbidden");
            return Reply.json(M.createObjectNode().put("highest_id", events.isEmpty() ? 1 : events.lastKey()));
        }
        if (match("GET", "/admin-api/iam/api/auth-event/", method, path) != null) {
            ArrayNode list = M.createArrayNode();
            boolean onlyParents = "true".equals(q.get("only_parent_elections"));
            events.values().stream().filter(e -> scope == 0 || scope == e.id).filter(e -> !onlyParents || e.parentId == null)
                  .forEach(e -> list.add(authEventView(e)));
            return page(list, q, "events");
        }
        if (match("POST", "/admin-api/iam/api/auth-event/", method, path) != null) {
            if (scope != 0) return Reply.err(403, "forbidden");
            long id = body.path("id").asLong(0);
            if (id <= 0) id = (events.isEmpty() ? 1 : events.lastKey()) + 1;
            if (events.containsKey(id)) return Reply.err(400, "auth event " + id + " exists");
            Ev e = new Ev();
            e.id = id;
            e.authEvent = ((ObjectNode) body).deepCopy().put("id", id);
            events.put(id, e);
            String perm = "khmac:///sha-256;" + UUID.randomUUID() + "/" + user + ":AuthEvent:" + id + ":create";
            tokens1.put(perm, id);
            activity(e, "authevent:create", null);
            return Reply.json(M.createObjectNode().put("status", "ok").put("id", id).put("perm", perm));
        }
        if (match("POST", "/admin-api/iam/api/get-perms/", method, path) != null) {
            long id = body.path("object_id").asLong(-1);
            if (!"AuthEvent".equals(body.path("object_type").asText()) || !events.containsKey(id)) return Reply.err(404, "no such object");
            if (scope != 0 && scope != id) return Reply.err(403, "forbidden");
            String t = "khmac:///sha-256;" + UUID.randomUUID() + "/" + user + ":AuthEvent:" + id + ":" + body.path("permission").asText();
            tokens1.put(t, id);
            return Reply.json(M.createObjectNode().put("status", "ok").put("permission-token", t));
        }
        if (match("POST", "/admin-api/iam/api/auth-event/live-preview/", method, path) != null) {
            if (!body.isArray() || body.isEmpty()) return Reply.err(400, "expected a list of elections");
            String uuid = UUID.randomUUID().toString();
            previews.put(uuid, body);
            return Reply.json(M.createObjectNode().put("status", "ok").put("id", uuid));
        }
        if (match("POST", "/admin-api/iam/api/acl/", method, path) != null) {
            return Reply.json(M.createObjectNode().put("status", "ok"));
        }
        m = Pattern.compile("/(?:admin-api/)?(iam/api/auth-event|elections/api/election)/(\\d+)(/.*)?").matcher(path);
        if (!m.matches()) return Reply.err(404, "unknown call " + method + " " + path);
        Ev e = events.get(Long.parseLong(m.group(2)));
        if (e == null) return Reply.err(404, "unknown election " + m.group(2));
        if (scope != 0 && scope != e.id) return Reply.err(403, "forbidden");
        String rest = (m.group(1).startsWith("iam") ? "iam" : "el") + (m.group(3) == null ? "" : m.group(3));
        switch (method + " " + rest) {
            case "POST el":
                e.config = (ObjectNode) body;
                e.config.put("id", e.id);
                return payload(M.getNodeFactory().numberNode(e.id));
            case "POST el/create":
                if (e.config == null) return Reply.err(400, "election not registered");
                e.created = true;
                e.state = "created";
                return payload(M.getNodeFactory().textNode("ok"));
            case "GET el/results":
                if (e.results == null) return Reply.err(404, "no results yet");
                return payload(M.getNodeFactory().textNode(e.results.toString()));
            case "GET iam":
                return Reply.json(M.createObjectNode().put("status", "ok").set("events", authEventView(e)));
            case "GET iam/census/":
                return census(e, q);
            case "POST iam/census/":
                return addCensus(e, body);
            case "POST iam/census/activate/", "POST iam/census/deactivate/", "POST iam/census/delete/":
                return editCensus(e, rest.substring(rest.indexOf("census/") + 7, rest.length() - 1), body);
            case "POST iam/edit-children-parent/":
                if (body.hasNonNull("parent_id")) e.parentId = body.get("parent_id").asLong();
                if (body.hasNonNull("children_election_info")) e.childrenInfo = body.get("children_election_info");
                return Reply.json(M.createObjectNode().put("status", "ok").put("id", e.id));
            case "POST iam/started/":
                return changeState(e, "created", "started", "authevent:start");
            case "POST iam/stopped/":
                return changeState(e, "started", "stopped", "authevent:stop");
            case "POST iam/allow-tally/":
                for (Ev x : family(e)) x.tallyAllowed = true;
                activity(e, "authevent:allow-tally", null);
                return Reply.json(M.createObjectNode().put("status", "ok"));
            case "POST iam/tally-status/":
                return tally(e, body);
            case "GET iam/activity":
                String f = q.get("filter");
                ArrayNode list = M.createArrayNode();
                activities.stream().filter(a -> a.path("event_id").asLong() == e.id)
                          .filter(a -> f == null || a.path("receiver_username").asText().contains(f)
                                  || a.path("executer_username").asText().contains(f))
                          .forEach(list::add);
                return page(list, q, "activity");
            default:
                return Reply.err(404, "unknown call " + method + " " + path);
        }
    }

    Reply payload(JsonNode p) {
        ObjectNode o = M.createObjectNode().put("date", Instant.now().toString());
        o.set("payload", p);
        return Reply.json(o);
    }

    ObjectNode authEventView(Ev e) {
        ObjectNode o = e.authEvent.deepCopy();
        o.put("status", e.state);
        if (e.parentId != null) o.put("parent_id", e.parentId);
        if (e.childrenInfo != null) o.set("children_election_info", e.childrenInfo);
        return o;
    }

    /** The event and the children named in its natural order. */
    List<Ev> family(Ev e) {
        List<Ev> l = new ArrayList<>(List.of(e));
        if (e.childrenInfo != null) {
            e.childrenInfo.path("natural_order").forEach(id -> { Ev c = events.get(id.asLong()); if (c != null && c != e) l.add(c); });
        }
        return l;
    }

    Reply changeState(Ev e, String from, String to, String action) {
        if (!e.state.equals(from)) return Reply.err(400, "election " + e.id + " is " + e.state + ", not " + from);
        for (Ev x : family(e)) if (x.state.equals(from)) x.state = to;
        activity(e, action, null);
        return Reply.json(M.createObjectNode().put("status", "ok"));
    }

    Reply page(ArrayNode all, Map<String, String> q, String field) {
        int page = Integer.parseInt(q.getOrDefault("page", "1")), n = Integer.parseInt(q.getOrDefault("n", "100"));
        ArrayNode part = M.createArrayNode();
        for (int i = (page - 1) * n; i < Math.min(all.size(), page * n); i++) part.add(all.get(i));
        ObjectNode o = M.createObjectNode().put("status", "ok").put("has_next", page * n < all.size());
        o.set(field, part);
        return Reply.json(o);
    }

    Reply census(Ev e, Map<String, String> q) {
        String f = q.get("filter");
        ArrayNode list = M.createArrayNode();
        e.census.stream().filter(v -> f == null || v.path("username").asText().contains(f) || v.path("metadata").toString().contains(f))
                .forEach(list::add);
        Reply r = page(list, q, "object_list");
        ((ObjectNode) r.body()).remove("status");
        return r;
    }

    Reply addCensus(Ev e, JsonNode body) {
        JsonNode list = body.path("census");
        Set<String> names = new HashSet<>();
        e.census.forEach(v -> names.add(v.path("username").asText()));
        List<ObjectNode> added = new ArrayList<>();
        for (JsonNode md : list) {
            String name = firstText(md, "username", "user_id", "email", "tlf", "PIN");
            if (name == null) return Reply.err(400, "census entry without username, user_id, email, tlf or PIN");
            if (!names.add(name)) return Reply.err(400, "duplicate voter " + name);
            ObjectNode meta = ((ObjectNode) md).deepCopy();
            meta.remove("password");
            ObjectNode v = M.createObjectNode().put("id", nextVoterId++).put("username", name)
                    .put("active", md.path("active").asBoolean(true)).put("has_activity", false)
                    .put("date_joined", Instant.now().toString());
            v.set("metadata", meta);
            v.set("voted_children_elections", M.createArrayNode());
            added.add(v);
        }
        for (ObjectNode v : added) {
            e.census.add(v);
            activity(e, "user:added-to-census", v);
        }
        return Reply.json(M.createObjectNode().put("status", "ok"));
    }

    Reply editCensus(Ev e, String what, JsonNode body) {
        List<ObjectNode> hit = new ArrayList<>();
        for (JsonNode id : body.path("user-ids")) {
            ObjectNode v = e.census.stream().filter(x -> x.path("id").asLong() == id.asLong()).findFirst().orElse(null);
            if (v == null) return Reply.err(400, "voter " + id.asText() + " not in census of " + e.id);
            hit.add(v);
        }
        for (ObjectNode v : hit) {
            if (what.equals("delete")) e.census.remove(v);
            else v.put("active", what.equals("activate"));
            ((ObjectNode) activity(e, "user:" + what, v).get("metadata")).put("comment", body.path("comment").asText(null));
        }
        return new Reply(200, null);
    }

    ObjectNode activity(Ev e, String action, ObjectNode voter) {
        ObjectNode a = M.createObjectNode().put("id", nextActivityId++).put("action_name", action).put("created", Instant.now().toString())
                .put("event_id", e.id).put("executer_id", 1).put("executer_username", user).put("executer_email", user);
        ObjectNode meta = M.createObjectNode();
        if (voter != null) {
            a.put("receiver_id", voter.path("id").asLong()).put("receiver_username", voter.path("username").asText())
             .put("receiver_email", voter.path("metadata").path("email").asText(null));
            for (String k : List.of("user_id", "PIN")) if (voter.path("metadata").hasNonNull(k)) meta.set(k, voter.path("metadata").get(k));
            voter.put("has_activity", true);
        }
        a.set("metadata", meta);
        activities.add(a);
        return a;
    }

    /** Test path: one voter's ballot, the chosen answer ids per question. */
    Reply vote(long id, String voterName, JsonNode ballot) {
        Ev e = events.get(id);
        if (e == null || e.config == null) return Reply.err(404, "unknown election " + id);
        if (!e.state.equals("started")) return Reply.err(400, "election " + id + " is " + e.state);
        JsonNode questions = e.config.path("questions");
        if (!ballot.isArray() || ballot.size() != questions.size()) return Reply.err(400, "one answer list per question expected");
        for (int i = 0; i < ballot.size(); i++) {
            Set<Long> ids = new HashSet<>();
            questions.get(i).path("answers").forEach(a -> ids.add(a.path("id").asLong()));
            for (JsonNode a : ballot.get(i)) if (!ids.contains(a.asLong())) return Reply.err(400, "no answer " + a + " in question " + i);
            if (ballot.get(i).size() > questions.get(i).path("max").asInt(Integer.MAX_VALUE)) return Reply.err(400, "too many answers in question " + i);
        }
        ObjectNode v = null;
        if (voterName != null) {
            Ev p = e.parentId == null || e.census.stream().anyMatch(x -> x.path("username").asText().equals(voterName)) ? e : events.get(e.parentId);
            v = p == null ? null : p.census.stream().filter(x -> x.path("username").asText().equals(voterName))     // census of the parent: the
                    .filter(x -> p == e || lists(x.path("metadata").path("children_event_id_list"), id))         // children it lists
                    .findFirst().orElse(null);
            if (v == null || !v.path("active").asBoolean()) return Reply.err(400, "voter " + voterName + " unknown or inactive");
            for (JsonNode done : v.path("voted_children_elections")) if (done.asLong() == id) return Reply.err(400, "voter has already voted");
            ((ArrayNode) v.get("voted_children_elections")).add(id);
        }
        e.ballots.add((ArrayNode) ballot);
        ObjectNode a = activity(e, "user:vote", v);
        if (v != null) a.put("executer_id", v.path("id").asLong()).put("executer_username", voterName)       // the voter acted
                        .put("executer_email", a.path("receiver_email").asText(null));
        return Reply.json(M.createObjectNode().put("status", "ok"));
    }

    static boolean lists(JsonNode ids, long id) {
        for (JsonNode x : ids) if (x.asLong() == id) return true;
        return false;
    }

    /** Tallies the event and the children it names, counting the ballots cast. */
    Reply tally(Ev e, JsonNode body) {
        List<Ev> todo = new ArrayList<>(List.of(e));
        body.path("children_election_ids").forEach(id -> { Ev c = events.get(id.asLong()); if (c != null && c != e) todo.add(c); });
        for (Ev x : todo) {
            if (!x.state.equals("stopped") && !x.state.equals("tally_ok")) return Reply.err(400, "election " + x.id + " is " + x.state);
        }
        for (Ev x : todo) {
            ObjectNode res = M.createObjectNode().put("results_dirname", "results-" + UUID.randomUUID()).put("total_votes", x.ballots.size());
            ArrayNode qs = res.putArray("questions");
            JsonNode questions = x.config == null ? M.createArrayNode() : x.config.path("questions");
            for (int i = 0; i < questions.size(); i++) {
                ObjectNode qn = qs.addObject().put("title", questions.get(i).path("title").asText());
                int blank = 0;
                Map<Long, Integer> count = new HashMap<>();
                for (ArrayNode b : x.ballots) {
                    if (b.get(i).isEmpty()) blank++;
                    b.get(i).forEach(a -> count.merge(a.asLong(), 1, Integer::sum));
                }
                qn.putObject("totals").put("valid_votes", x.ballots.size() - blank).put("blank_votes", blank).put("null_votes", 0);
                ArrayNode as = qn.putArray("answers");
                questions.get(i).path("answers").forEach(a -> as.addObject().put("id", a.path("id").asLong())
                        .put("text", a.path("text").asText()).put("total_count", count.getOrDefault(a.path("id").asLong(), 0)));
            }
            x.results = res;
            x.resultsDir = res.get("results_dirname").asText();
            x.state = "tally_ok";
            x.tallyState = "tally_ok";
            activity(x, "authevent:tally", null);
        }
        return Reply.json(M.createObjectNode().put("status", "ok"));
    }

    /* ============================== gen 2: Keycloak ============================== */

    Reply keycloak(String realm, String call, Map<String, String> f) {
        if (!realm.equals(tenant)) return kcErr(404, "Realm does not exist");
        if (!"api-key-client".equals(f.get("client_id")) || !secret.equals(f.get("client_secret"))) {
            return kcErr(401, "Invalid client or Invalid client credentials");
        }
        long now = System.currentTimeMillis() / 1000;
        if (call.equals("logout")) {
            Session s = byRefresh.remove(f.getOrDefault("refresh_token", ""));
            if (s == null) return kcErr(400, "Invalid refresh token");
            // Logout here removes the access token from byAccess, so graphql rejects it straight
            // away. With Keycloak the logout ends the session, but a JWT already issued is still
            // accepted until its exp by a server that only checks signature and claims, as Hasura
            // does in JWT mode.
            byAccess.remove(s.access);
            return new Reply(204, null);
        }
        String grant = f.getOrDefault("grant_type", "");
        if (grant.equals("password")) {
            // A wrong username or password answers 401, which kcErr turns into the error code
            // unauthorized_client in this stub, while Keycloak answers 401 with error
            // invalid_grant and the description "Invalid user credentials".
            if (!user.equals(f.get("username")) || !password.equals(f.get("password"))) return kcErr(401, "Invalid user credentials");
        } else if (grant.equals("refresh_token")) {
            // A refresh here removes the used refresh token, so a second refresh with the same
            // token fails, and it also drops the paired access token so that token stops working
            // at once. Keycloak by default leaves a used refresh token valid until it expires,
            // unless refresh token revocation is turned on for the realm. Its access tokens are
            // signed JWTs that a resource server accepts until their exp.
            Session old = byRefresh.remove(f.getOrDefault("refresh_token", ""));
            if (old == null || old.refreshExp < now) return kcErr(400, "Invalid refresh token");
            byAccess.remove(old.access);      // the refresh token is used up and the old access token ends with it
        } else {
            // An unknown grant_type answers 400 with error invalid_grant in this stub, because
            // kcErr derives the code only from the status; Keycloak reports
            // unsupported_grant_type.
            return kcErr(400, "Unsupported grant_type");
        }
        Session s = new Session();
        s.accessExp = now + lifespan;
        s.refreshExp = now + 1800;
        // The header says alg none, and the token's third part is left empty, so the access token
        // is unsigned. Keycloak signs access tokens with the realm's keys, RS256 by default, so
        // any client that checks the signature against the realm's keys would reject tokens from
        // this stub.
        String enc = Base64.getUrlEncoder().withoutPadding().encodeToString(M.createObjectNode().put("alg", "none").toString().getBytes());
        // iss is "tenant-" plus the tenant name, not the realm URL that Keycloak puts there. The
        // claims also lack iat, typ and azp, which Keycloak access tokens carry.
        ObjectNode claims = M.createObjectNode().put("iss", "tenant-" + tenant).put("sub", user).put("exp", s.accessExp)
                .put("jti", UUID.randomUUID().toString());
        ObjectNode hasura = claims.putObject("https://hasura.io/jwt/claims").put("x-hasura-tenant-id", tenant)
                .put("x-hasura-default-role", "admin-user");
        ROLES.forEach(hasura.putArray("x-hasura-allowed-roles")::add);
        s.access = enc + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
        s.refresh = UUID.randomUUID().toString();
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
        return Reply.json(M.createObjectNode().put("access_token", s.access).put("expires_in", lifespan)
                .put("refresh_expires_in", 1800).put("refresh_token", s.refresh).put("token_type", "Bearer").put("scope", "openid"));
    }

    Reply kcErr(int status, String msg) {
        return new Reply(status, M.createObjectNode().put("error", status == 401 ? "unauthorized_client" : "invalid_grant")
                .put("error_description", msg));
    }

    /* ============================== gen 2: Hasura GraphQL ============================== */

    static class GqlError extends Exception { GqlError(String m) { super(m); } }

    Reply graphql(Map<String, String> headers, JsonNode req, String base) {
        ObjectNode out = M.createObjectNode();
        try {
            String auth = headers.getOrDefault("authorization", "");
            // A token is accepted only if this stub issued it and still holds it in byAccess, so
            // it fails after a refresh, a logout or a restart of the process. Hasura in JWT mode
            // does not look tokens up; it checks the signature and the exp claim, so the same
            // token would pass there until it expires.
            Session s = byAccess.get(auth.startsWith("Bearer ") ? auth.substring(7) : auth);
            // A missing token, an unknown token and an expired token all give JWTInvalid here.
            // Hasura reports an expired token as "Could not verify JWT: JWTExpired", and a request
            // without an Authorization header in JWT mode gets its own "Missing 'Authorization' or
            // 'Cookie' header" message.
            if (s == null || s.accessExp < System.currentTimeMillis() / 1000) throw new GqlError("Could not verify JWT: JWTInvalid");
            String role = headers.getOrDefault("x-hasura-role", "admin-user");
            if (!ROLES.contains(role)) throw new GqlError("your requested role is not in allowed roles");
            String query = req.path("query").asText();
            // Only the first name after the first brace is read as the operation. Aliases,
            // fragments, several root fields and selection sets are not parsed, and the whole node
            // built by operation is returned whatever fields the query selected. Hasura executes
            // the full query and returns exactly the selected fields under each root field or its
            // alias.
            Matcher m = Pattern.compile("\\{\\s*([A-Za-z_][A-Za-z0-9_]*)").matcher(query);
            if (!m.find()) throw new GqlError("not a valid graphql query");
            JsonNode v = req.path("variables");
            out.putObject("data").set(m.group(1), operation(m.group(1), role, v, base));
        } catch (GqlError | RuntimeException e) {
            out.removeAll();
            // Each error carries only a message. Hasura also adds an extensions object with path
            // and code to every error, for example code invalid-jwt for a token it cannot verify.
            out.putArray("errors").addObject().put("message", String.valueOf(e.getMessage()));
        }
        return Reply.json(out);
    }

    JsonNode operation(String op, String role, JsonNode v, String base) throws GqlError {
        switch (op) {
            case "get_upload_url": {
                Doc d = newDoc(v.path("name").asText(), v.path("media_type").asText(), v.path("election_event_id").asText(null));
                d.pub = v.path("is_public").asBoolean();
                return M.createObjectNode().put("url", base + "/standin/files/" + d.id).put("document_id", d.id);
            }
            case "import_election_event":
                return importEvent(v);
            case "sequent_backend_tasks_execution": {
                ArrayNode list = M.createArrayNode();
                Task t = tasks.get(v.path("task_id").asText());
                if (t != null) list.addObject().put("id", t.id).put("name", t.name).put("execution_status", t.status)
                        .put("created_at", t.created).put("start_at", t.created).put("end_at", t.created).set("logs", t.logs);
                return list;
            }
            case "export_election_event_logs": {
                if (!role.equals("logs-export")) throw new GqlError("field 'export_election_event_logs' not found in type: 'mutation_root'");
                Event2 e = event2(v.path("electionEventId").asText());
                if (!"CSV".equals(v.path("format").asText())) throw new GqlError("the stand-in exports logs as CSV only");
                StringBuilder sb = new StringBuilder("created,user,statement\n");
                e.log.forEach(l -> sb.append(String.join(",", l)).append('\n'));
                return exportDoc(e, "election-event-logs-" + e.id + ".csv", sb.toString(), "export_election_event_logs");
            }
            case "export_users": {
                Event2 e = event2(v.path("body").path("election_event_id").asText(v.path("electionEventId").asText()));
                StringBuilder sb = new StringBuilder("id,username,email,mobile_number,area_name,enabled,has_voted\n");
                e.users.forEach(u -> sb.append(String.join(",", u.id, u.username, nz(u.email), nz(u.mobile), nz(u.area),
                        String.valueOf(u.enabled), String.valueOf(u.voted))).append('\n'));
                return exportDoc(e, "export-users-" + e.id + ".csv", sb.toString(), "export_users");
            }
            case "fetchDocument": {
                Doc d = docs.get(v.path("documentID").asText());
                String ev = v.path("electionEventID").asText(null);
                if (d == null || d.data == null || (ev != null && d.eventId != null && !ev.equals(d.eventId))) {
                    throw new GqlError("document not found");
                }
                return M.createObjectNode().put("url", base + "/standin/files/" + d.id);
            }
            case "generate_preview_url": {
                if (!role.equals("generate-preview")) throw new GqlError("field 'generate_preview_url' not found in type: 'mutation_root'");
                Doc d = docs.get(v.path("document_id").asText());
                if (d == null || d.data == null) throw new GqlError("document not found");
                return M.createObjectNode().put("preview_url", base + "/standin/preview/" + d.id + "?tenant=" + v.path("tenant_id").asText());
            }
            case "get_users": {
                Event2 e = event2(v.path("electionEventId").asText());
                String like = v.path("username").path("IsLike").asText(null);
                JsonNode voted = v.path("hasVoted");
                List<User> hits = e.users.stream()
                        .filter(u -> like == null || u.username.toLowerCase().contains(like.toLowerCase()))
                        .filter(u -> !voted.isBoolean() || u.voted == voted.asBoolean()).toList();
                int off = v.path("offset").asInt(0), lim = v.path("limit").asInt(hits.size());
                ObjectNode o = M.createObjectNode();
                ArrayNode items = o.putArray("items");
                hits.stream().skip(off).limit(lim).forEach(u -> items.add(userNode(u)));
                o.putObject("total").putObject("aggregate").put("count", hits.size());
                return o;
            }
            case "edit_user": {
                Event2 e = event2(v.path("election_event_id").asText());
                String id = v.path("user_id").asText();
                User u = e.users.stream().filter(x -> x.id.equals(id)).findFirst().orElseThrow(() -> new GqlError("user not found: " + id));
                boolean enabled = v.path("enabled").asBoolean(u.enabled);
                if (u.voted && enabled != u.enabled) {
                    throw new GqlError("The voter " + u.username + " has already cast its ballot and cannot be edited");
                }
                u.enabled = enabled;
                appendLog(e, user, (enabled ? "enabled" : "disabled") + " voter " + u.username);
                ObjectNode o = M.createObjectNode();
                o.set("user", userNode(u));
                o.putNull("task_execution");
                return o;
            }
            case "delete_election_event": {
                Event2 e = event2(v.path("electionEventId").asText());
                events2.remove(e.id);
                return M.createObjectNode().put("id", e.id);
            }
            case "sequent_backend_election_event": {
                ArrayNode list = M.createArrayNode();
                String id = v.path("electionEventId").asText(null);
                events2.values().stream().filter(e -> tenant.equals(v.path("tenantId").asText()))
                       .filter(e -> id == null || id.equals(e.id))
                       .sorted(Comparator.comparing((Event2 e) -> e.created).reversed())
                       .forEach(e -> list.addObject().put("id", e.id).put("tenant_id", tenant).put("name", e.name).put("alias", e.alias)
                               .put("description", e.description).put("created_at", e.created).put("updated_at", e.created)
                               .put("is_archived", false));
                return list;
            }
            case "sequent_backend_election": {
                ArrayNode list = M.createArrayNode();
                if (tenant.equals(v.path("tenantId").asText())) {
                    events2.values().forEach(e -> e.elections.stream().filter(x -> x.path("id").asText().equals(v.path("electionId").asText()))
                            .forEach(x -> list.addObject().put("id", x.path("id").asText()).put("tenant_id", tenant)
                                    .put("election_event_id", e.id).put("name", x.path("name").asText(null))
                                    .put("alias", x.path("alias").asText(null)).put("description", x.path("description").asText(null))
                                    .put("created_at", e.created)));
                }
                return list;
            }
            case "sequent_backend_tally_session", "sequent_backend_tally_session_execution": {
                boolean s = op.endsWith("session");
                ArrayNode list = M.createArrayNode();
                (s ? tallySessions : tallyExecutions).stream()
                        .filter(t -> t.path("tenant_id").asText().equals(v.path(s ? "tenantId" : "tenantID").asText()))
                        .filter(t -> s ? t.path("election_event_id").asText().equals(v.path("electionEventId").asText())
                                : t.path("tally_session_id").asText().equals(v.path("tallySessionID").asText()))
                        .sorted(Comparator.comparing((ObjectNode t) -> t.path("created_at").asText()).reversed()).forEach(list::add);
                return list;
            }
            case "get_realm_attributes": {
                Event2 e = event2(v.path("election_event_id").asText());
                ObjectNode o = M.createObjectNode();
                ObjectNode a = o.putObject("attributes");
                e.attributes.forEach(a::put);
                return o;
            }
            case "update_realm_attributes": {
                Event2 e = event2(v.path("election_event_id").asText());
                boolean changed = false;
                for (Iterator<Map.Entry<String, JsonNode>> it = v.path("attributes").fields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> en = it.next();
                    changed |= !en.getValue().asText().equals(e.attributes.put(en.getKey(), en.getValue().asText()));
                }
                if (changed) appendLog(e, user, "updated realm attributes");
                return M.createObjectNode().put("updated", changed);
            }
            default:
                throw new GqlError("field '" + op + "' not found in type: 'query_root'");
        }
    }

    Event2 event2(String id) throws GqlError {
        Event2 e = events2.get(id);
        if (e == null) throw new GqlError("election event not found: " + id);
        return e;
    }

    Doc newDoc(String name, String media, String eventId) {
        Doc d = new Doc();
        d.id = UUID.randomUUID().toString();
        d.name = name; d.media = media; d.eventId = eventId;
        docs.put(d.id, d);
        return d;
    }

    Task newTask(String name, boolean ok, String logText) {
        Task t = new Task();
        t.id = UUID.randomUUID().toString();
        t.name = name;
        t.status = ok ? "SUCCESS" : "FAILED";
        t.created = Instant.now().toString();
        t.logs.addObject().put("created_date", t.created).put("log_text", logText);
        tasks.put(t.id, t);
        return t;
    }

    ObjectNode taskNode(Task t) {
        return M.createObjectNode().put("id", t.id).put("name", t.name).put("execution_status", t.status)
                .put("created_at", t.created).put("start_at", t.created).put("end_at", t.created);
    }

    JsonNode exportDoc(Event2 e, String name, String content, String what) {
        Doc d = newDoc(name, "text/csv", e.id);
        d.data = content.getBytes(StandardCharsets.UTF_8);
        appendLog(e, user, what);
        ObjectNode o = M.createObjectNode().put("document_id", d.id).putNull("error_msg");
        o.set("task_execution", taskNode(newTask(what, true, "exported " + name)));
        return o;
    }

    /** Imports an election event from the uploaded zip: the event JSON and the voters CSV. */
    JsonNode importEvent(JsonNode v) throws GqlError {
        if (!tenant.equals(v.path("tenantId").asText())) throw new GqlError("tenant not allowed");
        Doc d = docs.get(v.path("documentId").asText());
        if (d == null) throw new GqlError("document not found");
        ObjectNode o = M.createObjectNode().putNull("message").putNull("error");
        JsonNode json = null;
        String csv = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(d.data == null ? new byte[0] : d.data))) {
            for (ZipEntry z; (z = zip.getNextEntry()) != null; ) {
                String n = z.getName();
                if (n.startsWith("export_election_event_") && n.endsWith(".json")) json = M.readTree(zip.readAllBytes());
                else if (n.startsWith("export_voters") && n.endsWith(".csv")) csv = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException ex) {
            json = null;
        }
        if (json == null || !json.path("election_event").isObject()) {
            Task t = newTask("import_election_event", false, "no election event file (export_election_event_*.json) in the uploaded zip");
            o.putNull("id").put("error", t.logs.get(0).path("log_text").asText()).set("task_execution", taskNode(t));
            return o;
        }
        Event2 e = new Event2();
        e.id = UUID.randomUUID().toString();
        JsonNode ee = json.get("election_event");
        e.name = ee.path("name").asText(null);
        e.alias = ee.path("alias").asText(null);
        e.description = ee.path("description").asText(null);
        e.created = Instant.now().toString();
        e.json = json;
        json.path("elections").forEach(x -> e.elections.add(((ObjectNode) x.deepCopy()).put("id", x.path("id").asText(UUID.randomUUID().toString()))));
        json.path("keycloak_event_realm").path("attributes").fields()
            .forEachRemaining(en -> e.attributes.put(en.getKey(), en.getValue().isTextual() ? en.getValue().asText() : en.getValue().toString()));
        if (csv != null) {
            List<List<String>> rows = csvRows(csv);
            List<String> head = rows.isEmpty() ? List.of() : rows.get(0);
            for (List<String> r : rows.subList(Math.min(1, rows.size()), rows.size())) {
                User u = new User();
                u.id = UUID.randomUUID().toString();
                u.username = col(head, r, "username");
                u.email = col(head, r, "email");
                u.mobile = col(head, r, "mobile_number");
                u.area = col(head, r, "area_name");
                if (u.username != null && !u.username.isBlank()) e.users.add(u);
            }
        }
        events2.put(e.id, e);
        appendLog(e, user, "imported election event with " + e.elections.size() + " election(s) and " + e.users.size() + " voter(s)");
        Task t = newTask("import_election_event", true, "imported election event " + e.id);
        o.put("id", e.id).set("task_execution", taskNode(t));
        return o;
    }

    static List<JsonNode> list(JsonNode array) {
        List<JsonNode> l = new ArrayList<>();
        array.forEach(l::add);
        return l;
    }

    static List<JsonNode> candidates(Event2 e, JsonNode contest) {
        return list(e.json.path("candidates")).stream().filter(c -> c.path("contest_id").asText().equals(contest.path("id").asText())).toList();
    }

    /** The tally of the event: a tally session with one execution and the results SQLite built from the ballots cast. */
    ObjectNode tally2(Event2 e) throws IOException {
        Doc d = newDoc("results-" + e.id + ".sqlite", "application/vnd.sqlite3", e.id);
        d.data = resultsDb(e);
        String now = Instant.now().toString();
        ObjectNode s = M.createObjectNode().put("id", UUID.randomUUID().toString()).put("tenant_id", tenant).put("election_event_id", e.id)
                .put("execution_status", "SUCCESS").put("is_execution_completed", true).put("created_at", now);
        for (String f : List.of("election", "area")) list(e.json.path(f + "s")).forEach(x -> s.withArray(f + "_ids").add(x.path("id").asText()));
        ObjectNode x = M.createObjectNode().put("id", UUID.randomUUID().toString()).put("tenant_id", tenant).put("election_event_id", e.id)
                .put("tally_session_id", s.get("id").asText()).put("current_message_id", 1).put("results_event_id", d.id).put("created_at", now);
        tallySessions.add(s);
        tallyExecutions.add(x);
        appendLog(e, user, "tallied " + e.ballots.size() + " ballot(s)");
        return x;
    }

    static final String BASE = "id TEXT PRIMARY KEY, tenant_id TEXT, created_at TEXT, last_updated_at TEXT, labels TEXT, annotations TEXT,"
            + " description TEXT, name TEXT, alias TEXT, presentation TEXT, image_document_id TEXT, election_event_id TEXT";
    static final List<String> RESULTS_DDL = List.of(
            "CREATE TABLE election_event (" + BASE + ", updated_at TEXT, is_archived BOOLEAN, user_boards TEXT, encryption_protocol TEXT,"
                    + " is_audit BOOLEAN, audit_election_event_id TEXT, public_key TEXT)",
            "CREATE TABLE election (" + BASE + ", eml TEXT, num_allowed_revotes INTEGER, is_consolidated_ballot_encoding BOOLEAN,"
                    + " spoil_ballot_option BOOLEAN, is_kiosk BOOLEAN, voting_channels TEXT, receipts TEXT)",
            "CREATE TABLE contest (" + BASE + ", election_id TEXT, is_acclaimed BOOLEAN, is_active BOOLEAN, min_votes INTEGER, max_votes INTEGER,"
                    + " winning_candidates_num INTEGER, voting_type TEXT, counting_algorithm TEXT, is_encrypted BOOLEAN, tally_configuration TEXT, conditions TEXT)",
            "CREATE TABLE candidate (" + BASE + ", contest_id TEXT, type TEXT, is_public BOOLEAN)",
            "CREATE TABLE area (" + BASE + ", type TEXT, parent_id TEXT)",
            "CREATE TABLE area_contest (id TEXT PRIMARY KEY, area_id TEXT, contest_id TEXT)",
            "CREATE TABLE ballot (election_id TEXT, contest_id TEXT, area_id TEXT, decoded_ballot_json TEXT, PRIMARY KEY (election_id, contest_id, area_id))");

    /** The results SQLite of a tally: the event's tables as imported, and per contest its decoded ballots (choice selected 0, else -1). */
    byte[] resultsDb(Event2 e) throws IOException {
        Path f = Files.createTempFile("standin-results-", ".sqlite");
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + f)) {
            for (String ddl : RESULTS_DDL) c.createStatement().execute(ddl);
            insert(c, "election_event", List.of(e.json.path("election_event")));
            for (String t : List.of("election", "contest", "candidate", "area", "area_contest")) insert(c, t, list(e.json.path(t + "s")));
            List<JsonNode> contests = list(e.json.path("contests")), rows = new ArrayList<>();
            for (int i = 0; i < contests.size(); i++) {
                JsonNode ct = contests.get(i);
                List<JsonNode> cands = candidates(e, ct);
                ArrayNode decoded = M.createArrayNode();
                for (JsonNode b : e.ballots) {
                    if (!b.has(ct.path("id").asText())) continue;
                    Set<Integer> chosen = new HashSet<>();
                    b.get(ct.path("id").asText()).forEach(k -> chosen.add(k.asInt()));
                    ArrayNode ch = decoded.addObject().put("contest_id", ct.path("id").asText()).put("is_explicit_invalid", false)
                            .put("is_blank_ballot", chosen.isEmpty()).putArray("choices");
                    for (int k = 0; k < cands.size(); k++) ch.addObject().put("id", cands.get(k).path("id").asText()).put("selected", chosen.contains(k) ? 0 : -1);
                }
                String area = list(e.json.path("area_contests")).stream().filter(a -> a.path("contest_id").equals(ct.path("id")))
                        .map(a -> a.path("area_id").asText()).findFirst().orElse("");
                rows.add(M.createObjectNode().put("election_id", ct.path("election_id").asText()).put("contest_id", ct.path("id").asText())
                        .put("area_id", area).put("decoded_ballot_json", decoded.toString()));
            }
            insert(c, "ballot", rows);
        } catch (SQLException ex) {
            throw new IOException(ex);
        }
        try { return Files.readAllBytes(f); } finally { Files.delete(f); }
    }

    /** Inserts the rows' fields that are columns of the table (objects and arrays as JSON text). */
    static void insert(Connection c, String table, List<JsonNode> rows) throws SQLException {
        List<String> cols = new ArrayList<>();
        try (ResultSet rs = c.createStatement().executeQuery("PRAGMA table_info(" + table + ")")) { while (rs.next()) cols.add(rs.getString("name")); }
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO " + table + " (" + String.join(",", cols) + ") VALUES (?" + ",?".repeat(cols.size() - 1) + ")")) {
            for (JsonNode r : rows) {
                for (int i = 0; i < cols.size(); i++) {
                    JsonNode v = r.get(cols.get(i));
                    ps.setObject(i + 1, v == null || v.isNull() ? null : v.isContainerNode() ? v.toString() : v.isBoolean() ? (Object) v.asBoolean()
                            : v.isNumber() ? v.numberValue() : v.asText());
                }
                ps.executeUpdate();
            }
        }
    }

    void appendLog(Event2 e, String who, String what) {
        e.log.add(new String[] {Instant.now().toString(), who, "\"" + what.replace("\"", "\"\"") + "\""});
    }

    static ObjectNode userNode(User u) {
        ObjectNode o = M.createObjectNode().put("id", u.id).put("username", u.username).put("email", u.email)
                .put("enabled", u.enabled).putNull("first_name").putNull("last_name");
        o.putObject("attributes").put("area_name", u.area).put("has_voted", u.voted);
        return o;
    }

    static String col(List<String> head, List<String> row, String name) {
        int i = head.indexOf(name);
        return i < 0 || i >= row.size() ? null : row.get(i);
    }

    static List<List<String>> csvRows(String csv) {
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        StringBuilder f = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < csv.length(); i++) {
            char c = csv.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < csv.length() && csv.charAt(i + 1) == '"') { f.append('"'); i++; }
                else if (c == '"') quoted = false;
                else f.append(c);
            } else if (c == '"') quoted = true;
            else if (c == ',') { row.add(f.toString()); f.setLength(0); }
            else if (c == '\n') { row.add(f.toString()); f.setLength(0); rows.add(row); row = new ArrayList<>(); }
            else if (c != '\r') f.append(c);
        }
        if (f.length() > 0 || !row.isEmpty()) { row.add(f.toString()); rows.add(row); }
        return rows;
    }

    /* ============================== helpers and HTTP ============================== */

    static String nz(String s) { return s == null ? "" : s; }

    static String firstText(JsonNode n, String... keys) {
        for (String k : keys) if (n.hasNonNull(k) && !n.get(k).asText().isBlank()) return n.get(k).asText();
        return null;
    }

    static JsonNode parse(String s) {
        try { return M.readTree(s); } catch (IOException e) { return M.getNodeFactory().textNode(s); }
    }

    static Map<String, String> form(byte[] body) {
        Map<String, String> map = new HashMap<>();
        String s = new String(body, StandardCharsets.UTF_8);
        if (s.isEmpty()) return map;
        for (String p : s.split("&")) {
            int i = p.indexOf('=');
            map.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    void serve(HttpExchange x) throws IOException {
        try (x) {
            byte[] body = x.getRequestBody().readAllBytes();
            Map<String, String> headers = new HashMap<>();
            x.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
            String base = (tls ? "https://" : "http://") + headers.getOrDefault("host", "127.0.0.1");
            Reply r;
            try {
                r = handle(x.getRequestMethod(), x.getRequestURI().getPath(), form(nz(x.getRequestURI().getRawQuery()).getBytes()),
                        headers, body, base);
            } catch (RuntimeException | IOException e) {
                r = Reply.err(400, "bad request: " + e);
            }
            byte[] out = r.body() == null ? new byte[0]
                    : r.body() instanceof byte[] b ? b : M.writeValueAsBytes(r.body());
            x.getResponseHeaders().set("Content-Type", r.body() instanceof byte[] ? "application/octet-stream" : "application/json");
            x.sendResponseHeaders(r.status(), out.length == 0 ? -1 : out.length);
            if (out.length > 0) try (OutputStream os = x.getResponseBody()) { os.write(out); }
            System.out.println(Instant.now() + " " + x.getRequestMethod() + " " + x.getRequestURI().getPath() + " -> " + r.status());
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 5) {
            System.err.println("usage: OwsStandIn PORT USER PASSWORD CLIENT_SECRET TENANT [KEYSTORE.p12 STOREPASS]");
            System.exit(2);
        }
        InetSocketAddress addr = new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0]));
        HttpServer server;
        if (args.length >= 7) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(args[5])) { ks.load(in, args[6].toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, args[6].toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(addr, 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = https;
        } else {
            server = HttpServer.create(addr, 50);
        }
        OwsStandIn standIn = new OwsStandIn(args[1], args[2], args[3], args[4], server instanceof HttpsServer);
        server.createContext("/", standIn::serve);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("OWS stand-in listening on " + addr + (standIn.tls ? " (https)" : " (http)"));
    }
}
