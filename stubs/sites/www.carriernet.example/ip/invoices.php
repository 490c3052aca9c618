<!-- Stand-in invoices page of the carriernet portal, signed in -->
<html><head><title>CarrierNet - Invoices</title></head><body>
<form id="pbform-928517797" method="post" action="https://www.billing.carrier.example/WirelinePayments/hierDetail" target="_blank">
<input type="hidden" name="account" value="928517797"><button>View and pay bills</button>
</form>
<a href="/ip/">Home</a> <a id="logout_button" href="/logout/">Sign Out</a>
</body></html>
